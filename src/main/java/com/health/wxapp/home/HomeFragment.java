/*
 * Builds the home screen, a vertical RecyclerView whose sections come from a fixed list of five
 * placeholder items, plus a two-tab bar that follows the scroll position. initView finds the views
 * and fills the section list. doBusiness then creates the layout manager and adapter, and wires
 * the scroll and tab listeners. onResume sends five POST requests; each success callback pushes
 * its parsed data into one adapter section, so onResume needs doBusiness to have run first. The
 * toScroll flag keeps scroll-driven tab changes from scrolling the list a second time.
 */
package com.health.wxapp.home;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.adapter.HomeAdapter;
import com.health.wxapp.home.bean.Banner;
import com.health.wxapp.home.bean.DoctorBean;
import com.health.wxapp.home.bean.HealthLecture;
import com.health.wxapp.home.bean.HosBean;
import com.health.wxapp.home.bean.HosMenu;
import com.health.wxapp.home.bean.IndicatorTab;
import com.health.wxapp.home.bean.Menu;
import com.health.wxapp.home.bean.MsgBox;
import com.health.wxapp.home.bean.Notice;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.delegate.IData;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int bindLayout() {
        // The layout resource whose views initView looks up.
        return R.layout.wxhome_fragment_home;
    }

    private ImageView iv_back;
    private LinearLayout ll_title;
    private TextView tv_title;

    private RelativeLayout rl_tabTit;
    private RadioGroup rg_tab;

    private RadioButton rb_0, rb_1, rb_2, rb_3, rb_4;

    private RecyclerView recyclerView;

    @Override
    public void initView(View view) {
        iv_back = (ImageView) $(view, R.id.iv_back);
        ll_title = (LinearLayout) $(view, R.id.ll_title);
        tv_title = (TextView) $(view, R.id.tv_title);

        rl_tabTit = (RelativeLayout) $(view, R.id.rl_tabTit);
        iv_back.setVisibility(View.GONE);
        tv_title.setText("首页");

        rg_tab = (RadioGroup) $(view, R.id.rg_tab);
        rb_0 = (RadioButton) $(view, R.id.rb_0);
        rb_4 = (RadioButton) $(view, R.id.rb_4);

        recyclerView = (RecyclerView) $(view, R.id.recyclerView);

        // The list is a field that outlives the view, so it is cleared before refilling; without
        // this, a second initView would leave ten entries instead of five.
        list.clear();
        // List order matters: the tab code treats adapter positions 3 and 4 as the sections
        // reached by the two tabs, which here are the DoctorBean and HealthLecture entries.
        list.add(new Notice());
        list.add(new Banner());
        list.add(new IndicatorTab());
        list.add(new DoctorBean());
        list.add(new HealthLecture());
    }

    /**
     * Section models handed to the adapter in doBusiness; each entry stands for one section type,
     * and the network callbacks fill the sections through adapter refresh methods rather than
     * through this list.
     */
    private List<IData> list = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private HomeAdapter adapter;
    private static final int TestData = 1;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

            }
            return true;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume: 第1个Fragment");
        // Each resume jumps back to the top and redraws the sections already held before fresh
        // data arrives. The five requests below run asynchronously, so their callbacks may finish
        // in any order; each one refreshes only its own section.
        linearLayoutManager.scrollToPositionWithOffset(0, 0);
        adapter.notifyDataSetChanged();
        getBanner();
        getRecommendDoctor();
        getMsgBox();
        getArticlePage();
        getHospitalMenu();
    }

    @Override
    public void doBusiness(Context mContext) {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter calls setPos to select a tab. The value goes straight to RadioGroup.check,
        // which takes a view id, so only R.id.rb_0 or R.id.rb_4 match a branch in the
        // checked-change listener; while toScroll is true that also scrolls the list.
        adapter = new HomeAdapter(getHoldingActivity()) {
            @Override
            public void setPos(int pos) {
                rg_tab.check(pos);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setDate(list);

        handler.sendEmptyMessage(TestData);

        // A single indicator drawable is shared by both buttons in the scroll listener; at most
        // one button holds it at a time, because the other is always cleared to null.
        final Drawable drawable = getResources().getDrawable(R.mipmap.ic_indicator);//获取d出来的图片
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_38), (int) getResources().getDimension(R.dimen.dp_3));//必须设置图片大小，否则不显示
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mmRvScrollY += dy;
                // The first visible position sets the header state: 0 or 1 gives a fully opaque
                // title and no tab bar, 2 gives a half-faded title, and 3 or more hides the title
                // and shows the tab bar. An empty list returns -1, which falls into the below-2
                // branch.
                int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
                // This condition holds only for position 2.
                if (firstIndex >= 2 && firstIndex < 3) {
                    rl_tabTit.setVisibility(View.GONE);
                    AppUtils.setAlphaAllView(tv_title, 0.5f);

                } else if (firstIndex < 2) {
                    AppUtils.setAlphaAllView(tv_title, 1.0f);
                    rl_tabTit.setVisibility(View.GONE);

                } else {

                    AppUtils.setAlphaAllView(tv_title, 0);
                    rl_tabTit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Tab styling is synced only when scrolling comes to rest, not while dragging or
                // flinging, so the tabs do not flicker during a fast scroll.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
                        // RadioGroup.check calls the checked-change listener synchronously.
                        // Clearing toScroll first makes that listener return at once, so selecting
                        // a tab to match the scroll does not jump the list with
                        // scrollToPositionWithOffset. The flag is set back to true right after the
                        // switch.
                        toScroll = false;
                        // Positions other than 3 and 4 leave the tab styling as it was.
                        switch (firstIndex) {

                            case 3://滑到了第3个
                                int size = (int) getResources().getDimension(R.dimen.sp_17);
                                // getDimension returns pixels, so the unit must be
                                // COMPLEX_UNIT_PX; passing the value as sp would scale it a second
                                // time.
                                rb_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                                rb_4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));

                                rb_0.setTextColor(getResources().getColor(R.color.font_444));
                                rb_4.setTextColor(getResources().getColor(R.color.font_555));

                                rb_0.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                                rb_4.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                                // The bottom compound drawable acts as the underline of the
                                // selected tab; the other button's drawable is removed.
                                rb_0.setCompoundDrawables(null, null, null, drawable);
                                rb_4.setCompoundDrawables(null, null, null, null);
                                rg_tab.check(R.id.rb_0);
                                break;
                            case 4://滑到了第4个
                                rb_4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_17));
                                rb_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
                                rb_4.setTextColor(getResources().getColor(R.color.font_444));
                                rb_0.setTextColor(getResources().getColor(R.color.font_555));
                                rb_4.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                                rb_0.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                                rb_4.setCompoundDrawables(null, null, null, drawable);
                                rb_0.setCompoundDrawables(null, null, null, null);
                                rg_tab.check(R.id.rb_4);
                                break;
                        }
                        toScroll = true;
                        break;
                }
            }
        });

        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener builds its own drawable with the same bounds, rather than using the
                // one the scroll listener holds.
                final Drawable drawable = getResources().getDrawable(R.mipmap.ic_indicator);//获取d出来的图片
                drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_38), (int) getResources().getDimension(R.dimen.dp_3));//必须设置图片大小，否则不显示

                // False only during the idle-state sync above, when the list is already at the
                // right position and the styling is already applied.
                if (!toScroll) {
                    return;
                }
                if (checkedId == R.id.rb_0) {
                    rb_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_17));
                    rb_4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));

                    rb_0.setTextColor(getResources().getColor(R.color.font_444));
                    rb_4.setTextColor(getResources().getColor(R.color.font_555));

                    rb_0.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    rb_4.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    rb_0.setCompoundDrawables(null, null, null, drawable);
                    rb_4.setCompoundDrawables(null, null, null, null);
                    // Puts section 3 flush with the top of the list. Its first visible position is
                    // then 3, which the scroll listener treats as the range where the tab bar is
                    // shown.
                    linearLayoutManager.scrollToPositionWithOffset(3, 0);

                } else if (checkedId == R.id.rb_4) {
                    rb_4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_17));
                    rb_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));

                    rb_4.setTextColor(getResources().getColor(R.color.font_444));
                    rb_0.setTextColor(getResources().getColor(R.color.font_555));

                    rb_4.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    rb_0.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    rb_4.setCompoundDrawables(null, null, null, drawable);
                    rb_0.setCompoundDrawables(null, null, null, null);
                    // Same as above for section 4, the second tab.
                    linearLayoutManager.scrollToPositionWithOffset(4, 0);
                }
            }
        });
    }

    private int mmRvScrollY = 0;//RecyclerView垂直滑动距离
    /**
     * Guard shared by the scroll and tab listeners; true means a tab change came from the user or
     * the adapter and should scroll the list.
     */
    private boolean toScroll = true;

    /**
     * 获取通知
     */
    private void getNotice() {
        // Asks for the first page of five items, filtered by the hospital id stored in PrefUtils.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", 1);
        jsonObject.addProperty("pageSize", 5);
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());

        // Each request wraps its endpoint uri and JSON body in a ComJsonBean. The serialized bean
        // is passed through EncryptUtils.enData and posted with the stored token in the
        // Authorization header; the other request methods follow the same steps.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findNewsEntityPage).setBody(jsonObject);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "notice");
                    JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                    // Response handling shared by all the request methods: code 1 means success,
                    // 401 sends the user to log in again, and any other code shows the server's
                    // message field as a toast.
                    int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                    if (code == 1) {
                        // On success the payload sits under the object key and is read through
                        // EncryptUtils.deObject; the notices are in its list array.
                        JsonObject object = EncryptUtils.deObject(rootJson, "object");
                        JsonArray jsonArray = GsonUtils.getJsonArray(object, "list");
                        List<Notice> dataBeans = GsonUtils.JsonArrayToListBean(jsonArray, Notice.class);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String msg = GsonUtils.getKeyValue(rootJson, "message").getAsString();
                        ToastUtils.showShortToastSafe(msg);
                    }
                } catch (Exception e) {
                    // Any exception while parsing, such as a missing key or a malformed body, is
                    // only printed, so the screen keeps what it showed before.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求数据
     * 菜单栏
     */
    private void getHospitalMenu() {
        JsonObject jsonObject = new JsonObject();
        // Uses a fixed hospitalId of 2, while getNotice and getHosInfo read the id from PrefUtils.
        jsonObject.addProperty("hospitalId", 2);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findHospitalMenu).setBody(jsonObject);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "MenuView");
                    JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                    if (code == 1) {

                        JsonArray array = EncryptUtils.deArray(rootJson, "object");
                        List<HosMenu> dataBeans = GsonUtils.JsonArrayToListBean(array, HosMenu.class);
                        // The menu section is hidden first, so a VISIBLE state from an earlier
                        // resume is reset when the menu is no longer returned.
                        adapter.refreshHosMenu(View.GONE);
                        if (dataBeans != null) {
                            for (int i = 0; i < dataBeans.size(); i++) {
                                // Comparing as strings works whether getId returns a number or a
                                // string. For ids [3, 7, 9], the match at index 1 shows the
                                // section and stops the loop; a null list or no id 7 leaves it
                                // hidden.
                                if ("7".equals("" + dataBeans.get(i).getId())) {//有这个菜单再显示
                                    adapter.refreshHosMenu(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String msg = GsonUtils.getKeyValue(rootJson, "message").getAsString();

                        ToastUtils.showShortToastSafe(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 信息盒子
     */
    private void getMsgBox() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", 1);
        // One page of up to 100 messages; the iread field is sent as 0.
        jsonObject.addProperty("pageSize", 100);
        jsonObject.addProperty("iread", 0);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findMyMessBoxPage);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "msgBox");
                    JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                    if (code == 1) {
                        JsonObject jsonObject = EncryptUtils.deObject(rootJson, "object");
                        // Starts as an empty array, so a response without a list key gives a count
                        // of 0 and does not refresh the notice list.
                        JsonArray jsonArray = new JsonArray();
                        if (jsonObject.has("list")) {
                            jsonArray = GsonUtils.getKeyValue(jsonObject, "list").getAsJsonArray();
                            List<MsgBox> dataBeans = GsonUtils.JsonArrayToListBean(jsonArray, MsgBox.class);
                            adapter.refreshNotice(dataBeans);
                        }
                        // The badge count is the number of items in this page, so it can be at
                        // most 100 (pageSize). For example, three returned messages give 3, and a
                        // missing list gives 0.
                        adapter.refreshRedHot(jsonArray.size());
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求数据
     * 轮播图
     */
    private void getBanner() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", 1);
        jsonObject.addProperty("pageSize", 5);
        jsonObject.addProperty("hospitalId", 2);
        jsonObject.addProperty("enable", 1);

        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findBannerPage).setBody(jsonObject);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "banner");
                    JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                    if (code == 1) {
                        // Banners are two levels down, at object.page.list, while notices and
                        // articles sit directly at object.list.
                        JsonObject object = GsonUtils.getJsonObject(EncryptUtils.deObject(rootJson, "object"), "page");
                        JsonArray jsonArray = GsonUtils.getJsonArray(object, "list");
                        List<Banner> dataBeans = GsonUtils.JsonArrayToListBean(jsonArray, Banner.class);
                        adapter.refreshBanner(dataBeans);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String msg = GsonUtils.getKeyValue(rootJson, "message").getAsString();
                        ToastUtils.showShortToastSafe(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求数据
     * 首页推荐专家
     */
    private void getRecommendDoctor() {

        // Only the uri is set; no body is added for this request.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findHomeRecommendDoctor);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "banner");
                    JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                    if (code == 1) {
                        // Here the decoded object is itself the array of doctors, read with
                        // deArray rather than deObject.
                        JsonArray jsonArray = EncryptUtils.deArray(rootJson, "object");
                        List<DoctorBean> dataBeans = GsonUtils.JsonArrayToListBean(jsonArray, DoctorBean.class);
                        adapter.refreshDoctor(dataBeans);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String msg = GsonUtils.getKeyValue(rootJson, "message").getAsString();
                        ToastUtils.showShortToastSafe(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求数据
     * 科室
     */
    private void getMenu() {

        JsonObject jsonObject = new JsonObject();
        // Fixed hospitalId of 2, the same as the banner and hospital-menu requests.
        jsonObject.addProperty("hospitalId", 2);

        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findAllSpecialDeptList);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "menu");
                    JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                    if (code == 1) {
                        // Departments come back as a plain array under object and refresh the
                        // adapter's menu section.
                        JsonArray jsonArray = EncryptUtils.deArray(rootJson, "object");
                        List<Menu> dataBeans = GsonUtils.JsonArrayToListBean(jsonArray, Menu.class);
                        adapter.refreshMenu(dataBeans);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String msg = GsonUtils.getKeyValue(rootJson, "message").getAsString();

                        ToastUtils.showShortToastSafe(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 请求数据
     * 首页医院介绍
     */
    private void getHosInfo() {

        JsonObject jsonObject = new JsonObject();
        // Hospital details are requested for the id saved in PrefUtils.
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findHosInfo);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "hos");
                    JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                    if (code == 1) {
                        JsonObject jsonObject = EncryptUtils.deObject(rootJson, "object");
                        // One HosBean object, not a list. If it comes back null, the calls below
                        // throw, and the catch block swallows the error.
                        HosBean dataBeans = GsonUtils.JsonObjectToBean(jsonObject, HosBean.class);

                        // The hospital name and logo are saved to PrefUtils before the adapter is
                        // refreshed, so code that reads PrefUtils gets the latest values.
                        PrefUtils.getInstance().setHospitalName(dataBeans.getHospitalName());
                        PrefUtils.getInstance().setHospitalLogo(dataBeans.getHosLogo());


                        // The same bean feeds two sections, the hospital introduction and the map.
                        adapter.refreshHos(dataBeans);
                        adapter.refreshMap(dataBeans);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String msg = GsonUtils.getKeyValue(rootJson, "message").getAsString();

                        ToastUtils.showShortToastSafe(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求数据
     * 健康讲堂
     */
    private void getArticlePage() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", 1);
        // First page of five articles, with no hospital filter.
        jsonObject.addProperty("pageSize", 5);

        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findWxArticlePage).setBody(jsonObject);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "healthLecture");
                    JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                    if (code == 1) {
                        // The articles are at object.list; the parsed list replaces the
                        // health-lecture section through refreshHealthLecture.
                        JsonArray jsonArray = GsonUtils.getJsonArray(EncryptUtils.deObject(rootJson, "object"), "list");
                        List<HealthLecture> dataBeans = GsonUtils.JsonArrayToListBean(jsonArray, HealthLecture.class);
                        adapter.refreshHealthLecture(dataBeans);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String msg = GsonUtils.getKeyValue(rootJson, "message").getAsString();

                        ToastUtils.showShortToastSafe(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
