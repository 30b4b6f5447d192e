/*
 * Shows a patient's medical reports on two ReportFragment pages, lab reports and examination
 * reports, held in a ViewPager and linked to a MagicIndicator tab strip. On start, doBusiness
 * fetches the default patient. The handler then writes that patient's name into tv_patient and
 * passes the id, name, gender and age to both fragments. Tapping tv_patient fetches the member
 * list into members and mirrors the names into list, and the handler then opens a bottom popup
 * that getChildView wires up. Picking a row pushes that member to both fragments in the same way.
 * Network callbacks fill the shared fields before posting to handler, and initView must create the
 * fragments before any message arrives.
 */
package com.health.wxapp.home.aty;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.DefaultPerson;
import com.health.wxapp.home.bean.Members;
import com.health.wxapp.home.fragment.ReportFragment;
import com.health.zc.commonlibrary.adapter.ComPagerAdapter;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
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
import com.health.zc.commonlibrary.widget.CommonDialog;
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
 * 报告查询
 */
public class ReportActivity extends BaseStatusAty implements CommonPopWindow.ViewClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_patient;
    private ViewPager mViewPager;
    /**
     * Tab titles in page order: index 0 is the lab report tab and index 1 the examination tab,
     * matching key and the order in which setupViewPager adds the fragments.
     */
    private static final String[] CHANNELS = new String[]{"检验报告单", "检查报告单"};
    /**
     * Backs the navigator's count and titles; Arrays.asList gives a fixed-size view of CHANNELS,
     * so titles cannot be added at runtime.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    private ReportFragment fragment1;
    private ReportFragment fragment2;

    /**
     * Passed to ReportFragment.newInstance so each page knows which report type it loads.
     */
    private static final int[] key = new int[]{0, 1};
    private ComPagerAdapter viewPagerAdapter;

    private DefaultPerson defaultPerson;
    /**
     * Handler message codes: Success opens the member picker, Fail shows a toast, and
     * defaultSuccess applies the default patient. The values are distinct, so each message selects
     * one switch case.
     */
    private static final int Success = 1;
    private static final int defaultSuccess = 3;
    private static final int Fail = 2;
    /**
     * Member names in the same order as members, so a popup row position indexes both lists.
     */
    private ArrayList<String> list = new ArrayList<>();
    private List<Members> members;

    /**
     * Built without an explicit Looper, so it binds to the thread that creates the activity; the
     * network callbacks post here so that view updates run on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case Success:
                    // Clearing first stops names piling up each time the picker reopens, and keeps
                    // list positions aligned with members.
                    list.clear();
                    for (int i = 0; i < members.size(); i++) {
                        list.add(members.get(i).getName());
                    }

                    // The popup inflates sb_popup and hands its views to getChildView, which binds
                    // list; showAsBottom anchors it below tv_patient.
                    CommonPopWindow.newBuilder()
                            .setView(R.layout.sb_popup)
                            .setAnimationStyle(R.style.popup_style)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setViewOnClickListener(ReportActivity.this)
                            .setBackgroundDarkEnable(true)
                            .setBackgroundAlpha(0.7f)
                            .setBackgroundDrawable(new ColorDrawable(999999))
                            .build(ReportActivity.this)
                            .showAsBottom(tv_patient);

                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;

                case defaultSuccess:
                    // The label and both fragments get the same patient, so the two tabs query for
                    // the same person.
                    tv_patient.setText(FormatUtils.checkEmpty(defaultPerson.getName()));
                    fragment1.setMemberId(defaultPerson.getId(), defaultPerson.getName(),
                            defaultPerson.getGender(), defaultPerson.getAge());
                    fragment2.setMemberId(defaultPerson.getId(), defaultPerson.getName(),
                            defaultPerson.getGender(), defaultPerson.getAge());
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
        return R.layout.wxhome_aty_report;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);

        // The back arrow simply closes the screen.
        iv_back.setOnClickListener( view -> finish());


        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("报告查询");

        tv_patient = findViewById(R.id.tv_patient);

        mViewPager = findViewById(R.id.view_pager);
        //设置ViewPager
        setupViewPager(mViewPager = findViewById(R.id.view_pager));

        initMagicIndicator();
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Members are fetched on every tap rather than cached, so the picker reflects members
        // added since the last fetch.
        tv_patient.setOnClickListener(v -> getMembers());
        // Fills the patient label and the fragments as soon as the screen starts, without user
        // action.
        getDefaultPerson();
    }


    /**
     * Callback from CommonPopWindow with the inflated popup view; it binds the name list, the row
     * selection, the close button and the add-member button.
     */
    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId) {
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        Button btn_addPt = view.findViewById(R.id.btn_addPt);
        ListView selectorView = view.findViewById(R.id.selectorView);

        selectorView.setDivider(new ColorDrawable(getResources().getColor(R.color.green_26c)));
        selectorView.setDividerHeight(1);

        // The adapter wraps list itself, which the handler filled just before building the popup,
        // so row positions match indices in members.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_itme, list);
        selectorView.setAdapter(adapter);

        selectorView.setOnItemClickListener((parent, view1, position, id) -> {

            // position indexes list and members alike, because the handler built list from members
            // in order.
            tv_patient.setText(list.get(position));

            fragment1.setMemberId(members.get(position).getId(),  members.get(position).getName(),
                    members.get(position).getGender(), members.get(position).getAge());
            fragment2.setMemberId(members.get(position).getId(), members.get(position).getName(),
                    members.get(position).getGender(), members.get(position).getAge());

            mPopupWindow.dismiss();

            // An empty patid means the member has no record at the hospital yet, so a dialog
            // offers to sync. Confirming calls addCard, whose success reloads members and reopens
            // the picker.
            if (TextUtils.isEmpty(members.get(position).getPatid())) {
                CommonDialog dialog = new CommonDialog(ReportActivity.this, "您选定的就诊人尚未在我院进行过操作，是否同步数据？", "确认", "取消", 1);
                dialog.setOnClickListener(new CommonDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.cancel();
                        addCard(members.get(position).getId());
                    }
                    @Override
                    public void doCancel() {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        //关闭窗口
        iv_close.setOnClickListener((View.OnClickListener) v -> mPopupWindow.dismiss());
        // With six or more members the add button is hidden: six names hide it, five leave it
        // shown.
        if (list.size()>=6){
            btn_addPt.setVisibility(View.GONE);
        }
        btn_addPt.setOnClickListener((View.OnClickListener) v -> {
            mPopupWindow.dismiss();
            // Opens the new-member screen through the router; the popup is dismissed first so it
            // is not left over this screen.
            ARouterUtils.navigation("/wxpersonal/NewFmemberActivity");
        });
    }



    /**
     * 选项卡
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Sets the scroll pivot to 0.65 of the strip width, which positions the selected title
        // when the strip scrolls.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Guards against a null list by reporting zero tabs.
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
                // Tapping a title moves the pager; ViewPagerHelper.bind carries swipes back to the
                // indicator.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 39dp width set below instead of
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 39));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // The line's leading edge accelerates while its trailing edge decelerates, so the
                // line stretches and then catches up while switching tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.main_green));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the tab strip in step with page swipes and scroll offsets.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }


    /**
     * 填充Adapter
     *
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ComPagerAdapter(getSupportFragmentManager(), 1);

        // Kept in fields so the handler and the picker can push the chosen patient straight to
        // each page.
        fragment1 = ReportFragment.newInstance(key[0]);
        fragment2 = ReportFragment.newInstance(key[1]);
        viewPagerAdapter.addFragment(fragment1);
        viewPagerAdapter.addFragment(fragment2);
        viewPager.setAdapter(viewPagerAdapter);
    }


    /**
     * Asks the server to create a hospital card for memberId at the stored hospital. Code 1
     * reloads the member list, 401 forces re-login, and any other code shows the server message.
     * Parse exceptions show the 绑定失败 toast.
     */
    private void addCard(long memberId) {
        // Closed in onFinish, which OkGo runs when the request completes, whether it succeeded or
        // failed.
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("memberId", memberId);
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.addMemerCard);
        // The ComJsonBean carrying the uri and body is serialized, encrypted and posted as JSON
        // with the stored token in the Authorization header. getMembers and getDefaultPerson send
        // their requests the same way.
        PostRequest request = OkGo.<String>post("https://hospital.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    if (code == 1) {
                        //添加成员卡 成功
                        getMembers();
                    } else if(code == 401){
                        AppUtils.reLogin();
                    }else {
                        String message = GsonUtils.getKeyValue(result, "message").getAsString();
                        ToastUtils.showShortToastSafe( message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToastSafe("绑定失败");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
            }
        });
    }

    /**
     * 获取成员卡
     */
    private void getMembers() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findMemberList).setBody(jsonObject);
        PostRequest request = OkGo.<String>post("https://hospital.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {

                    LogUtils.printJson("-->",response.body(),"members");

                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    if (code == 1) {
                        // The "object" field arrives encrypted. It is decrypted to an array and
                        // mapped to Members, and members is assigned before Success is sent so the
                        // handler reads the new list.
                        JsonArray arr = EncryptUtils.deArray(result,"object");
                        members = GsonUtils.JsonArrayToListBean(arr,Members.class);
                        handler.sendEmptyMessage(Success);
                    } else if(code == 401){
                        AppUtils.reLogin();
                    }else {
                        // Unlike addCard, a server message is not shown here; any code other than
                        // 1 or 401 gives the generic failure toast.
                        handler.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse or decryption errors also end in the generic failure toast.
                    handler.sendEmptyMessage(Fail);
                }
            }
        });
    }

    /**
     * 默认就诊人
     */
    private void getDefaultPerson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findDefaultPerson).setBody(jsonObject);
        PostRequest request = OkGo.<String>post("https://hospital.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->",response.body(),"defaultPerson");

                    JsonObject r = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(r, "code").getAsInt();
                    if (code == 1) {
                        JsonObject jsonObject = EncryptUtils.deObject(r,"object");
                        // Replaces the encrypted "object" with its decrypted form so toBean can
                        // read it under the same key.
                        r.add("object", jsonObject);
                        defaultPerson = GsonUtils.toBean(r,"object",DefaultPerson.class);
                        // defaultPerson is set before the message is posted, so the handler reads
                        // the new patient.
                        handler.sendEmptyMessage(defaultSuccess);
                    } else if(code == 401){
                        AppUtils.reLogin();
                    }else {
                        String message = GsonUtils.getKeyValue(r, "message").getAsString();
                        ToastUtils.showShortToastSafe( message);
                    }
                } catch (Exception e) {
                    // Errors are only logged, so the label stays as it was and the fragments
                    // receive no member.
                    e.printStackTrace();
                }
            }
        });
    }
}
