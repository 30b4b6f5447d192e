/*
 * Lets the user book lab tests, examinations or physical check-ups, and shows their booking
 * records, in a two-tab pager: an appointment page and a record page. initView reads the intent
 * extras before it builds the pager, because the appointment fragment is created with the type
 * value. doBusiness then sets the title, picks the start tab and requests the default patient.
 * Tapping the patient label requests the member list. Both network callbacks store their parsed
 * result in a field and then message the shared handler. The handler updates the label, fills the
 * selection popup and passes the chosen member id to the record fragment.
 */
package com.health.wxapp.personal.aty;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.DefaultPerson;
import com.health.wxapp.personal.bean.Members;
import com.health.wxapp.personal.fragment.InspectionAppointmentFragment;
import com.health.wxapp.personal.fragment.InspectionRecordFragment;
import com.health.zc.commonlibrary.adapter.ComPagerAdapter;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.CommonPopWindow;
import com.health.zc.commonlibrary.widget.ScaleTransitionPagerTitleView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class InspectionActivity extends BaseStatusAty implements CommonPopWindow.ViewClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_patient;
    /**
     * Also decides the page title in doBusiness; any other value, including null, gives the
     * combined title.
     */
    private String type;//1检验 2检查 3体检预约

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
        return R.layout.wxpersonal_aty_my_prescription;
    }

    @Override
    protected void initView() {
        // When there are no extras, home keeps its field default 0, so the appointment tab opens.
        // When extras exist but have no "home" key, the fallback 1 opens the record tab.
        if (getIntent().getExtras() != null) {
            type = getIntent().getStringExtra("type");
            home = getIntent().getIntExtra("home", 1);
        }
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());

        tv_title = findViewById(R.id.tv_title);
        tv_patient = findViewById(R.id.tv_patient);

        // Assigned before initMagicIndicator runs, because the indicator binding and the tab click
        // handlers both use this field.
        mViewPager = findViewById(R.id.view_pager);
        // Must run after type is read above; otherwise the appointment fragment would be created
        // with a null type.
        setupViewPager((ViewPager) findViewById(R.id.view_pager));
        initMagicIndicator();
    }

    private ComPagerAdapter viewPagerAdapter;

    /**
     * Runs after initView, so fragment2 and mViewPager already exist when the start tab is chosen
     * and when the default-person reply is later handled.
     */
    @Override
    protected void doBusiness(Bundle bundle) {
        // The popup is rebuilt from a fresh member-list request on every tap, so newly added
        // family members show up.
        tv_patient.setOnClickListener(v -> {
            getMembers();
        });
        if ("1".equals(type)) {
            tv_title.setText("检验预约");
        } else if ("2".equals(type)) {
            tv_title.setText("检查预约");
        } else if ("3".equals(type)) {
            tv_title.setText("体检预约");
        } else {
            tv_title.setText("检查检验预约");
        }

        // Example: home 0 selects index 0 (appointment tab); any other value, such as 1 or 5,
        // selects index 1 (record tab).
        if (home == 0) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
        }
        getDefaultPerson();
    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId) {
        ImageView iv_close = view.findViewById(R.id.iv_close);
        Button btn_addPt = view.findViewById(R.id.btn_addPt);
        /**就诊人列表区域**/
        ListView selectorView = (ListView) view.findViewById(R.id.selectorView);
        selectorView.setDivider(new ColorDrawable(getResources().getColor(R.color.green_26c)));
        selectorView.setDividerHeight(1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_itme, list);
        selectorView.setAdapter(adapter);
        selectorView.setOnItemClickListener((parent, view1, position, id) -> {
            /**点击选择patient**/
            tv_patient.setText(list.get(position));
            // Makes the record fragment show records for the chosen member rather than the default
            // person.
            fragment2.setMemberId(members.get(position).getId());
            mPopupWindow.dismiss();
        });
        iv_close.setOnClickListener(v -> mPopupWindow.dismiss());

        // Example: with six or more members listed, the add-patient button is hidden, so no more
        // members can be added from here.
        if (list.size() >= 6) {
            btn_addPt.setVisibility(View.GONE);
        }
        btn_addPt.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            // The popup is dismissed before the add-member screen opens; the list is only
            // refreshed the next time the patient label is tapped.
            startActivity(new Intent(this, NewFmemberActivity.class));
        });
    }

    /**
     * Written by the getMembers callback and read by the handler and the popup's item clicks; it
     * holds the same order as list.
     */
    private List<Members> members;
    private ArrayList<String> list = new ArrayList<>();
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int defaultSuccess = 3;
    /**
     * Created without an explicit Looper, so it runs on the thread that constructed the activity.
     * The network callbacks hand their parsed results over through it, and each what-code selects
     * one UI update.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    // Cleared first so that repeated taps do not add duplicate names to the popup.
                    list.clear();
                    for (int i = 0; i < members.size(); i++) {
                        list.add(members.get(i).getName());
                    }
                    CommonPopWindow.newBuilder()
                            .setView(R.layout.sb_popup)//设置PopupWindow布局
                            .setAnimationStyle(R.style.popup_style)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)//设置宽高
                            .setViewOnClickListener(InspectionActivity.this)
                            .setBackgroundDarkEnable(true)//是否打开背景颜色渐变
                            .setBackgroundAlpha(0.7f)//背景渐变程度
                            .setBackgroundDrawable(new ColorDrawable(999999))//PopupWindow的背景
                            .build(InspectionActivity.this)
                            .showAsBottom(tv_patient);//显示PopupWindow
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
                case defaultSuccess:
                    // checkEmpty guards the label against a missing name; the id still goes to the
                    // record fragment.
                    tv_patient.setText(FormatUtils.checkEmpty(defaultPerson.getName()));
                    fragment2.setMemberId(defaultPerson.getId());
                    break;
            }
            return true;
        }
    });

    private MagicIndicator magicIndicator;
    /**
     * Built from CHANNELS, so the tab count and titles follow that array, and its order must match
     * the fragment order added in setupViewPager.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private ViewPager mViewPager;
    private InspectionAppointmentFragment fragment1;
    private InspectionRecordFragment fragment2;
    private int home;

    private void initMagicIndicator() {
        magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Sets the horizontal point the navigator scrolls the selected title towards; this matters
        // once titles overflow the bar width.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }


            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(mDataList.get(index));
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.font_555));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                colorTransitionPagerTitleView.setTextSize(17);
                colorTransitionPagerTitleView.setMinWidth(UIUtil.dip2px(context, 75));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each title tab switches the pager to its own index; the index is
                        // captured per title view.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // In exact mode the underline keeps the fixed 39dp width set below instead of
                // stretching to the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 39));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(getResources().getColor(R.color.main_green));
                return linePagerIndicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with pager swipes, so the underline and title scaling follow
        // the page scroll.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }


    private static final String[] CHANNELS = new String[]{"预约", "记录"};
    /**
     * key[1] is passed to the record fragment; key[0] is not read in this class.
     */
    private static final int[] key = new int[]{0, 1};

    //初始化ViewPager、添加对应的Fragment
    private void setupViewPager(ViewPager mViewPager) {
        viewPagerAdapter = new ComPagerAdapter(getSupportFragmentManager(), 1);

        fragment1 = InspectionAppointmentFragment.newInstance(type);
        fragment2 = InspectionRecordFragment.newInstance(key[1]);

        // Add order defines page indices: index 0 is the appointment page and index 1 is the
        // record page, matching CHANNELS and the home check.
        viewPagerAdapter.addFragment(fragment1);
        viewPagerAdapter.addFragment(fragment2);

        mViewPager.setAdapter(viewPagerAdapter);
    }

    private void getMembers() {
        // The request is scoped to the hospital id stored in preferences, and the request bean is
        // encrypted as a whole before it is uploaded as JSON.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean bean = ComJsonBean.getInstance()
                .setUri(NetConstants.findMemberList).setBody(jsonObject);

        OkGo.<String>post("https://medservice.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "members");
                            JsonObject jObj = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jObj, "code").getAsInt();
                            // Code 1 means success, with the array under "object" still encrypted.
                            // Code 401 triggers a fresh login and sends no handler message. Any
                            // other code, or a parse exception, produces a failure toast through
                            // the handler.
                            if (code == 1) {
                                JsonArray object = EncryptUtils.deArray(jObj, "object");
                                members = GsonUtils.JsonArrayToListBean(object, Members.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {//获取数据异常
                                handler.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            //解析失败
                            handler.sendEmptyMessage(Fail);
                        }
                    }
                });
    }

    private DefaultPerson defaultPerson;

    private void getDefaultPerson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean bean = ComJsonBean.getInstance()
                .setUri(NetConstants.findDefaultPerson).setBody(jsonObject);

        OkGo.<String>post("https://medservice.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "defaultPerson");
                            JsonObject jObj = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jObj, "code").getAsInt();
                            if (code == 1) {
                                // The decrypted "object" replaces the encrypted one in the root
                                // object, so toBean can read it by key.
                                jObj.add("object", EncryptUtils.deObject(jObj, "object"));
                                defaultPerson = GsonUtils.toBean(jObj, "object", DefaultPerson.class);
                                handler.sendEmptyMessage(defaultSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {//获取数据异常
                                String message = GsonUtils.getKeyValue(jObj, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
