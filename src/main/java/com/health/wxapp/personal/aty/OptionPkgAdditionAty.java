/*
 * Lets the user pick optional add-on projects for a checkup package and then choose an appointment
 * day and half-day slot. doBusiness reads the item id, starts getInfo and wires the menu, project
 * list and buttons; each of the three network calls stores its parsed result in a field and posts
 * a message to handler, which updates the header or opens a popup. Submitting calls getDate, whose
 * DateSuccess message opens the month grid built by requestData; tapping an open day calls
 * getDateDetail, whose DetailSuccess message opens the slot popup. getChildView fills whichever
 * popup is being built from insDate or insDateDetail, so each popup needs its field filled first.
 */
package com.health.wxapp.personal.aty;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.DateDetailRcyAdapter;
import com.health.wxapp.personal.adapter.DateGvAdapter;
import com.health.wxapp.personal.adapter.MenuRcyAdapter;
import com.health.wxapp.personal.adapter.PjRcyAdapter;
import com.health.wxapp.personal.bean.InsAppoint;
import com.health.wxapp.personal.bean.InsDate;
import com.health.wxapp.personal.bean.InsDateDetail;
import com.health.wxapp.personal.bean.PjMenu;
import com.health.wxapp.personal.bean.Project;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.CommonPopWindow;
import com.health.zc.commonlibrary.widget.RecycleViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the ViewClickListener for both popups it builds, so CommonPopWindow calls back into
 * getChildView to fill their views.
 */
public class OptionPkgAdditionAty extends BaseStatusAty implements CommonPopWindow.ViewClickListener{

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_itemName;
    private TextView tv_price;
    private TextView tv_total_price;

    private ScrollView scrollView;
    private RecycleViewForScroll rcy_menu;
    private RecycleViewForScroll rcy_pj;

    private LinearLayout ll_total;
    private Button btn_skip;
    private TextView tv_num;
    private Button btn_submit;

    /**
     * Item id taken from the "id" extra; stays 0 when the intent has no extras and is reused by
     * every request and by the slot adapters.
     */
    private long id_2;

    /**
     * The four what-codes the network callbacks post to handler, each handled by one case of its
     * switch.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int DateSuccess = 3;
    private static final int DetailSuccess = 4;
    /**
     * Set by getInfo before Success is posted, so the Success case can read it without a null
     * check.
     */
    private InsAppoint insAppoint;

    private MenuRcyAdapter adapter;
    private PjRcyAdapter adapter_pj;

    /**
     * Replaced by each getDate response and read by requestData while the date popup is built.
     */
    private List<InsDate> insDate;
    /**
     * Replaced by each getDateDetail response and read by getChildView for the slot popup.
     */
    private List<InsDateDetail> insDateDetail;

    /**
     * Every response funnels into this single callback, so header text, error toasts and popups
     * are all driven from here rather than from inside the network callbacks.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case Success:
                    tv_itemName.setText(FormatUtils.checkEmpty(insAppoint.getItemName()));
                    // The unit price is shown after a yuan sign; checkEmpty guards the name and
                    // price before they are shown.
                    tv_price.setText("¥ " + FormatUtils.checkEmpty(insAppoint.getUnitPrice()));
                    break;
                case Fail:
                    // Posted when parsing a response throws; server-side errors are toasted
                    // directly in the callbacks instead.
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
                case DateSuccess:
                    // Builds the month popup; CommonPopWindow calls getChildView with
                    // R.layout.date_popup to populate it before it shows above the bottom of
                    // btn_submit.
                    CommonPopWindow.newBuilder()
                            .setView(R.layout.date_popup)
                            .setAnimationStyle(R.style.popup_style)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setViewOnClickListener(OptionPkgAdditionAty.this)
                            .setBackgroundDarkEnable(true)//设置窗口背景不透明度
                            .setBackgroundAlpha(0.7f)//设置窗口背景阴影强度
                            .setBackgroundDrawable(new ColorDrawable(999999))
                            .build(OptionPkgAdditionAty.this)
                            .showAsBottom(btn_submit);
                    break;
                // Reached only after getDateDetail has filled insDateDetail, which getChildView
                // indexes at 0 and, when present, 1.
                case DetailSuccess:
                    CommonPopWindow.newBuilder()
                            .setView(R.layout.date_detail_popup)
                            .setAnimationStyle(R.style.popup_style)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setViewOnClickListener(OptionPkgAdditionAty.this)
                            .setBackgroundDarkEnable(true)//设置窗口背景不透明度
                            .setBackgroundAlpha(0.7f)//设置窗口背景阴影强度
                            .setBackgroundDrawable(new ColorDrawable(999999))
                            .build(OptionPkgAdditionAty.this)
                            .showAsBottom(btn_submit);
                    break;
            }
            return true;
        }
    });

    @Override
    public boolean isSetStatusBar() {
        return true;
    }

    @Override
    public boolean fitSystem() {
        return false;
    }

    @Override
    public boolean darkTheme() {
        return true;
    }

    @Override
    protected int bindLayout() {
        return R.layout.wxpersonal_aty_option_pkg_addition;
    }

    @Override
    protected void initView() {
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = $(R.id.tv_title);
        tv_title.setText("套餐加项选择");
        tv_itemName = $(R.id.tv_itemName);
        tv_price = $(R.id.tv_price);

        scrollView = $(R.id.scrollView);
        rcy_menu = $(R.id.rcy_menu);
        rcy_pj = $(R.id.rcy_pj);

        ll_total = $(R.id.ll_total);
        btn_skip = $(R.id.btn_skip);
        tv_num = $(R.id.tv_num);
        btn_submit = $(R.id.btn_submit);
        tv_total_price = $(R.id.tv_total_price);

        // The total bar starts hidden and only appears once check has at least one project;
        // btn_skip shows in its place.
        ll_total.setVisibility(View.GONE);
        // The category menu scrolls sideways, while the project list below it scrolls vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_menu.setLayoutManager(linearLayoutManager);


        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_pj.setLayoutManager(linearLayoutManager2);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            // Missing "id" also falls back to 0, and getInfo runs with that value either way.
            id_2 = getIntent().getLongExtra("id", 0);
        }

        getInfo(id_2);

        // Watches drags on the outer scroll view so reaching the top can reset the category menu.
        scrollView.setOnTouchListener(new TouchListenerImpl());

        // The menu's check hook is left empty here, so TouchListenerImpl's call with 0 has no
        // effect in this activity.
        adapter = new MenuRcyAdapter(this) {
            @Override
            public void check(long id) {

            }
        };
        rcy_menu.setAdapter(adapter);

        // The category list is fixed on the client: five labels with ids 1 to 5.
        List<PjMenu> menuList = new ArrayList<>();
        menuList.add(new PjMenu("心脑血管检查", 1));
        menuList.add(new PjMenu("骨密度检查", 2));
        menuList.add(new PjMenu("肿瘤筛查", 3));
        menuList.add(new PjMenu("超声检查", 4));
        menuList.add(new PjMenu("妇科检查", 5));
        adapter.addData(menuList);


        adapter_pj = new PjRcyAdapter(this) {
            @Override
            public void check(Project project) {
                // Toggles membership using the list's equals-based contains, so tapping a checked
                // project a second time removes it.
                if (hasCheck.contains(project)) {
                    hasCheck.remove(project);
                } else {
                    hasCheck.add(project);
                }

                // With nothing checked the user can only skip; once anything is checked the skip
                // button gives way to the count and total.
                if (hasCheck.size() == 0) {
                    btn_skip.setVisibility(View.VISIBLE);
                    ll_total.setVisibility(View.GONE);

                } else {
                    btn_skip.setVisibility(View.GONE);
                    ll_total.setVisibility(View.VISIBLE);
                    tv_num.setText("+" + hasCheck.size());

                    // The total is recomputed from the whole list each time rather than adjusted,
                    // e.g. prices 120 and 80 give "+2" and "200.0", since String.valueOf on a
                    // double keeps the decimal.
                    double total = 0;
                    for (int i = 0; i < hasCheck.size(); i++) {
                        total += Double.valueOf(hasCheck.get(i).getPrice());
                    }
                    tv_total_price.setText(String.valueOf(total));
                }
            }
        };
        rcy_pj.setAdapter(adapter_pj);

        btn_skip.setOnClickListener(v -> {
            // Skipping returns RESULT_OK to the caller without any add-ons or appointment.
            setResult(RESULT_OK);
            finish();
        });
        // Submitting only fetches the available dates; the popup appears once DateSuccess arrives.
        btn_submit.setOnClickListener(v -> getDate(id_2));

    }

    /**
     * Projects currently checked, in tap order; shared by the list's check hook and, through
     * setSize, by the slot popup.
     */
    private List<Project> hasCheck = new ArrayList<>();

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId) {


        // Popups are told apart by the layout id they were built with.
        if (mLayoutResId == R.layout.date_popup) {

            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            TextView textview = view.findViewById(R.id.textview);
            GridView gv_data = view.findViewById(R.id.gv_data);

            // The header shows the current month with a 1-based month number, matching the grid
            // requestData builds for that same month.
            Calendar calendar = Calendar.getInstance();
            int currYear = calendar.get(Calendar.YEAR);
            int currMouth = calendar.get(Calendar.MONTH) + 1;
            textview.setText(currYear + "年" + currMouth + "月");

            DateGvAdapter adapter = new DateGvAdapter(this);
            gv_data.setAdapter(adapter);
            adapter.setData(requestData());

            gv_data.setOnItemClickListener((parent, view1, position, i) -> {
                // Only cells whose status is 1 respond; tapping one starts the slot request for
                // that cell's date string and closes this popup before the reply comes back.
                if (adapter.getItem(position).getStatus() == 1) {
                    getDateDetail(id_2, adapter.getItem(position).getDate());
                    mPopupWindow.dismiss();
                }
            });

            iv_close.setOnClickListener(v -> mPopupWindow.dismiss());
        } else if (mLayoutResId == R.layout.date_detail_popup) {
            ImageView iv_close = view.findViewById(R.id.iv_close);
            TextView textview = view.findViewById(R.id.textview);
            TextView tv_am = view.findViewById(R.id.tv_am);
            TextView tv_pm = view.findViewById(R.id.tv_pm);

            RecycleViewForScroll rcy_am = view.findViewById(R.id.rcy_am);
            RecycleViewForScroll rcy_pm = view.findViewById(R.id.rcy_pm);

            // Each slot list gets its own layout manager, since a LayoutManager can be attached to
            // only one RecyclerView.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
            linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
            rcy_am.setLayoutManager(linearLayoutManager);
            rcy_pm.setLayoutManager(linearLayoutManager2);

            DateDetailRcyAdapter adapter = new DateDetailRcyAdapter(this);
            DateDetailRcyAdapter adapter2 = new DateDetailRcyAdapter(this);
            rcy_am.setAdapter(adapter);
            rcy_pm.setAdapter(adapter2);

            // Index 0 fills one half-day and index 1, when present, the other.
            adapter.setData(insDateDetail.get(0).getDetails());
            if (insDateDetail.size() > 1) adapter2.setData(insDateDetail.get(1).getDetails());
            adapter.setDate(insDateDetail.get(0).getDate());
            if (insDateDetail.size() > 1) adapter2.setDate(insDateDetail.get(1).getDate());
            // Both slot adapters receive the item id and the number of checked projects.
            adapter.setId(id_2);
            adapter2.setId(id_2);
            adapter.setSize(hasCheck.size());
            adapter2.setSize(hasCheck.size());


            iv_close.setOnClickListener(v -> mPopupWindow.dismiss());

            textview.setText("预约时段");
            tv_am.setText(insDateDetail.get(0).getDate() + " " + insDateDetail.get(0).getWeek() + " " + insDateDetail.get(0).getApm());
            // With a single entry the second header and list are hidden, leaving only the first
            // half-day visible.
            if (insDateDetail.size() > 1) {
                tv_pm.setText(insDateDetail.get(1).getDate() + " " + insDateDetail.get(1).getWeek() + " " + insDateDetail.get(1).getApm());
            } else {
                tv_pm.setVisibility(View.GONE);
                rcy_pm.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the number of days in a 1-based month: roll on DAY_OF_MONTH wraps within the month
     * without touching MONTH or YEAR, so rolling day 1 back by one lands on the last day, e.g. 30
     * for month 4.
     */
    private int getMonthLastDay(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DAY_OF_MONTH, 1);
        a.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Builds the cells for a Sunday-first grid of the current month: leading placeholders built
     * with day 0, then one cell per day of the month.
     */
    public ArrayList<InsDate> requestData() {

        ArrayList<InsDate> datas = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);
        int currMouth = calendar.get(Calendar.MONTH) + 1;
        int currDay = calendar.get(Calendar.DAY_OF_MONTH);
        // day 0 of the current month is the last day of the previous month
        calendar.set(currYear, currMouth - 1, 0);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The previous month's last weekday
        // equals the number of blanks before day 1, e.g. a Wednesday (4) gives four blanks so day
        // 1 sits under Thursday. A Saturday means day 1 is a Sunday, so it is reset to 0.
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (firstDayOfWeek > 6) {
            firstDayOfWeek = 0;
        }
        for (int i = 0; i < firstDayOfWeek; i++) {
            datas.add(new InsDate(0));
        }

        for (int i = 0; i < getMonthLastDay(currYear, currMouth); i++) {
            InsDate data = new InsDate(i + 1);
            // Server entries are matched on month and day only; the first match copies its status,
            // date, week and month onto the cell. Days with no match keep the values the InsDate
            // constructor gives, and entries for other months never appear.
            for (int k = 0; k < insDate.size(); k++) {
                if (insDate.get(k).getMonth() == currMouth && insDate.get(k).getDay() == i + 1) {
                    data.setStatus(insDate.get(k).getStatus());
                    data.setDate(insDate.get(k).getDate());
                    data.setWeek(insDate.get(k).getWeek());
                    data.setWeekStr(insDate.get(k).getWeekStr());
                    data.setMonth(insDate.get(k).getMonth());
                    break;
                }
            }
            datas.add(data);
        }

        return datas;
    }


    /**
     * Loads the item name and price for the header. Like the other two requests, it sends the
     * encrypted ComJsonBean to the single endpoint with the stored token as Authorization.
     */
    private void getInfo(long id) {
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.appointInfo + id);

        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "appointInfo");
                            JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                            // Code 1 means success: the "object" field is decrypted and written
                            // back into rootJson before toBean parses it. Code 401 asks the user
                            // to log in again, and any other code shows the server's message.
                            if (code == 1) {
                                rootJson.add("object", EncryptUtils.deObject(rootJson, "object"));
                                insAppoint = GsonUtils.toBean(rootJson, "object", InsAppoint.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(rootJson, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }
                });
    }

    /**
     * Asks for the bookable dates of this item; itemId goes out as a one-element JSON array
     * holding the id as a string.
     */
    private void getDate(long id) {
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.append("itemId", GsonUtils.ListToJsonArray(Arrays.asList("" + id)));
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.appointDate).setParams(jsonObjectBuilder.get());

        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "appointDate");
                            JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                            if (code == 1) {
                                // Here "object" is decrypted as an array and parsed into a list,
                                // which requestData later lays onto the month grid.
                                rootJson.add("object", EncryptUtils.deArray(rootJson, "object"));
                                insDate = GsonUtils.toList(rootJson, "object", InsDate.class);
                                handler.sendEmptyMessage(DateSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(rootJson, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }

                });
    }


    /**
     * Asks for the time slots of one day; both itemId and date are sent as one-element arrays.
     */
    private void getDateDetail(long id, String date) {
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.append("itemId", GsonUtils.ListToJsonArray(Arrays.asList("" + id)));
        jsonObjectBuilder.append("date", GsonUtils.ListToJsonArray(Arrays.asList(date)));
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.appointDateDetails).setParams(jsonObjectBuilder.get());

        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "appointDateDetail");
                            JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                            if (code == 1) {
                                rootJson.add("object", EncryptUtils.deArray(rootJson, "object"));
                                // Replaces the slot list read by getChildView, and only then posts
                                // DetailSuccess so the popup sees the new data.
                                insDateDetail = GsonUtils.toList(rootJson, "object", InsDateDetail.class);
                                handler.sendEmptyMessage(DetailSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(rootJson, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }
                });
    }




    /**
     * On each drag step it compares the scroll offset with the content height to spot the top and
     * bottom edges of scrollView.
     */
    private class TouchListenerImpl implements View.OnTouchListener{
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_MOVE:
                    int scrollY=view.getScrollY();
                    int   height=view.getHeight();
                    // Measured height of the ScrollView's single child, i.e. the full scrollable
                    // content height.
                    int scrollViewMeasuredHeight=scrollView.getChildAt(0).getMeasuredHeight();

                    // At the very top the category menu is told to select id 0.
                    if(scrollY == 0){
                        adapter.check(0);
                        System.out.println("滑动到了顶端 view.getScrollY()="+scrollY);
                    }
                    if((scrollY+height)==scrollViewMeasuredHeight){
                        // reached the bottom; nothing to do
                    }
                    break;
            }
            // Returning false leaves the event unconsumed so the ScrollView still scrolls
            // normally.
            return false;
        }
    }
}
