/*
 * Shows the user's prescriptions in three swipeable tabs (awaiting payment, awaiting receipt,
 * completed), filtered by one family member. On resume, while no member has been picked,
 * getDefaultPerson asks the server for the default person. The handler then shows that name,
 * passes its id to all three PrescriptionFragment pages and moves to the second tab. Tapping the
 * patient name calls getMembers, and its result opens a bottom popup list. Picking a row there
 * pushes that member's id to the fragments and records it in memberId. Network callbacks store
 * results in the members and defaultPerson fields and post a message code, and the handler reads
 * those fields when the message arrives.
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
import com.health.wxapp.personal.fragment.PrescriptionFragment;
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
import com.lzy.okgo.request.PostRequest;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Implements CommonPopWindow.ViewClickListener so the popup built in the Success branch calls back
 * into getChildView with the inflated sb_popup view.
 */
public class MyPrescriptionActivity extends BaseStatusAty implements CommonPopWindow.ViewClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_patient;
    private TextView tv_status;
    /**
     * Filled by getMembers; list is rebuilt from it in the same order, so a popup row position
     * indexes both collections.
     */
    private List<Members> members;
    private ViewPager mViewPager;
    private PrescriptionFragment fragment;
    private PrescriptionFragment fragment2;
    private PrescriptionFragment fragment3;
    private ComPagerAdapter viewPagerAdapter;
    /**
     * The three message codes sent from the network callbacks to the handler.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int defaultSuccess = 3;
    private DefaultPerson defaultPerson;
    /**
     * Stays 0 until a member is chosen in the popup; the default-person path never sets it, so
     * onResume keeps refetching the default until the user picks someone.
     */
    private long memberId;

    /**
     * Built with the no-Looper constructor, so it dispatches on the looper of the thread that
     * creates the activity, and the UI work in each branch runs there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    // Cleared and refilled from members on every fetch, so the adapter's rows and
                    // members stay index-aligned, e.g. members [A, B] gives list ["A", "B"].
                    list.clear();
                    for (int i = 0; i < members.size(); i++) {
                        list.add(members.get(i).getName());
                    }
                    // A new popup is built on each successful fetch and shown below tv_patient;
                    // building it leads to getChildView, which wires the list, close and add
                    // buttons.
                    CommonPopWindow.newBuilder()
                            .setView(R.layout.sb_popup)
                            .setAnimationStyle(R.style.popup_style)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setViewOnClickListener(MyPrescriptionActivity.this)
                            .setBackgroundDarkEnable(true)
                            .setBackgroundAlpha(0.7f)
                            .setBackgroundDrawable(new ColorDrawable(999999))
                            .build(MyPrescriptionActivity.this)
                            .showAsBottom(tv_patient);
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
                case defaultSuccess:
                    tv_patient.setText(FormatUtils.checkEmpty(defaultPerson.getName()));
                    // All three pages receive the same id, so every tab filters by the same
                    // person.
                    fragment.setMemberId(defaultPerson.getId());
                    fragment2.setMemberId(defaultPerson.getId());
                    fragment3.setMemberId(defaultPerson.getId());

                    // Index 1 is the second title in CHANNELS, so a fresh load lands on the
                    // awaiting-receipt tab.
                    mViewPager.setCurrentItem(1);
                    break;
            }
            return true;
        }
    });
    /**
     * Titles are shown in order and page i holds the fragment created with key[i], so the order
     * here must match setupViewPager.
     */
    private static final String[] CHANNELS = new String[]{"待支付", "待收货", "已完成"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Backing list for the popup's ArrayAdapter; it is empty until the first Success message.
     */
    private ArrayList<String> list = new ArrayList<>();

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
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> {
            finish();
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的处方");
        tv_patient = findViewById(R.id.tv_patient);

        mViewPager = findViewById(R.id.view_pager);
        // Must run before initMagicIndicator, because ViewPagerHelper.bind links the indicator to
        // mViewPager, which needs its adapter set here first.
        setupViewPager(findViewById(R.id.view_pager));
        // A limit of 2 with three pages keeps every page's fragment attached, so a tab switch does
        // not rebuild a fragment.
        mViewPager.setOffscreenPageLimit(2);
        initMagicIndicator();
    }

    @Override
    protected void doBusiness(Bundle bundle) {
        // The member list is requested on every tap rather than cached, so members added through
        // NewFmemberActivity show up next time.
        tv_patient.setOnClickListener(v -> {
            getMembers();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 0 is the marker for "no member chosen"; once a row is picked, returning to this screen
        // keeps that choice instead of resetting to the default.
        if (memberId == 0) {
            getDefaultPerson();
        }
    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId) {
        ImageView iv_close = view.findViewById(R.id.iv_close);
        Button btn_addPt = view.findViewById(R.id.btn_addPt);
        ListView selectorView = view.findViewById(R.id.selectorView);
        // One-pixel green divider between member rows.
        selectorView.setDivider(new ColorDrawable(getResources().getColor(R.color.green_26c)));
        selectorView.setDividerHeight(1);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_list_itme, list);
        selectorView.setAdapter(adapter);
        // Uses the same position for list (display name) and members (id); this is correct only
        // because both come from the same Success message.
        selectorView.setOnItemClickListener((parent, view1, position, id) -> {
            tv_patient.setText(list.get(position));
            fragment.setMemberId(members.get(position).getId());
            fragment2.setMemberId(members.get(position).getId());
            fragment3.setMemberId(members.get(position).getId());
            memberId = members.get(position).getId();
            mPopupWindow.dismiss();
        });
        iv_close.setOnClickListener(v -> mPopupWindow.dismiss());
        // The add button is hidden at six or more members, e.g. six names means GONE, five names
        // means visible.
        if (list.size() >= 6) {
            btn_addPt.setVisibility(View.GONE);
        }
        // Dismisses the popup before opening the add-member screen, so the popup is not left
        // showing when the user returns.
        btn_addPt.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(this, NewFmemberActivity.class));
        });
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Pivot for the title strip's scroll position, used when the selected title is scrolled
        // into view.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows CHANNELS, which always has three entries.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.font_555));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setMinWidth(UIUtil.dip2px(context, 75));
                // Tapping a title selects the page with the same index; swipes flow back to the
                // indicator through ViewPagerHelper.bind.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 39dp width set below, not the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 39));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.main_green));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }


    /**
     * Type arguments passed to PrescriptionFragment.newInstance; key[i] equals the page position
     * i.
     */
    private static final int[] key = {0, 1, 2};

    private void setupViewPager(ViewPager viewPager) {
        // The three fragments are added in key order, so page positions 0, 1, 2 line up with the
        // CHANNELS titles.
        viewPagerAdapter = new ComPagerAdapter(getSupportFragmentManager(), 1);
        fragment = PrescriptionFragment.newInstance(key[0]);
        fragment2 = PrescriptionFragment.newInstance(key[1]);
        fragment3 = PrescriptionFragment.newInstance(key[2]);
        viewPagerAdapter.addFragment(fragment);
        viewPagerAdapter.addFragment(fragment2);
        viewPagerAdapter.addFragment(fragment3);
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Sends the encrypted member-list request with the stored token. Code 1 decrypts the "object"
     * array into members and posts Success. Code 401 hands off to AppUtils.reLogin. Any other
     * code, or any exception while parsing, posts Fail, which shows a toast.
     */
    private void getMembers() {
        ComJsonBean jsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findMemberList);
        PostRequest request = OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());
        request.upJson(EncryptUtils.enData(jsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "members");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            // Code 1 is the only code treated as success; members is assigned
                            // before the message is sent, so the handler sees the new list.
                            if (code == 1) {
                                JsonArray jsonArray = EncryptUtils.deArray(rootJsonObject, "object");
                                members = GsonUtils.JsonArrayToListBean(jsonArray, Members.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                handler.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }
                });
    }

    /**
     * Posts the current hospitalId, encrypted, to ask for the default person. Code 1 decrypts and
     * parses the result and posts defaultSuccess. Code 401 triggers reLogin. Other codes show the
     * server's "message" field as a toast. Exceptions are only printed, so a parsing failure
     * leaves the patient name and fragments unchanged.
     */
    private void getDefaultPerson() {
        JsonObject postJson = new JsonObject();
        postJson.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean jsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findDefaultPerson)
                .setBody(postJson);
        PostRequest request = OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());
        request.upJson(EncryptUtils.enData(jsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "defaultPerson");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (code == 1) {
                                JsonObject jsonObject = EncryptUtils.deObject(rootJsonObject, "object");
                                // Writes the decrypted object back under "object" so
                                // GsonUtils.toBean can read it as plain JSON from the same key.
                                rootJsonObject.add("object", jsonObject);
                                defaultPerson = GsonUtils.toBean(rootJsonObject, "object", DefaultPerson.class);
                                handler.sendEmptyMessage(defaultSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(rootJsonObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
