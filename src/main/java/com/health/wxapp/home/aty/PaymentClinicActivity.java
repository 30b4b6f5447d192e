/*
 * Shows a two-tab clinic payment screen (pending charges and payment records), each tab backed by
 * a PaymentClinicFragment, and keeps both fragments pointed at one chosen patient. On resume it
 * either loads the member list and reselects the member whose id came in the intent or was last
 * picked, or asks the server for the default person. Tapping the patient label loads the member
 * list and opens a bottom popup to pick another member. A member without a patid is offered a sync
 * through addCard, which then reloads the list. Each request posts an encrypted ComJsonBean with
 * the stored token, and the callbacks pass results to one Handler by message id, which updates the
 * label and fragments.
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
import android.view.WindowManager;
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
import com.health.wxapp.home.fragment.PaymentClinicFragment;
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
 * Implements ViewClickListener so the member popup built in the Success branch can call back into
 * getChildView with its inflated view.
 */
public class PaymentClinicActivity extends BaseStatusAty implements CommonPopWindow.ViewClickListener {
    /**
     * Tab titles: pending charges, then payment records. Their order matches the fragment order in
     * setupViewPager and the indicator titles, so page 1 is the records tab.
     */
    private static final String[] CHANNELS = new String[]{"待缴费用", "缴费记录"};
    /**
     * Type keys passed to PaymentClinicFragment.newInstance: key[0] for the first tab and key[1]
     * for the second.
     */
    private static final int[] key = new int[]{0, 1};
    private ImageView iv_back;
    private TextView tv_title, tv_patient;
    private ViewPager mViewPager;
    private ComPagerAdapter viewPagerAdapter;
    private PaymentClinicFragment fragment1, fragment2;
    /**
     * Message ids for handler. Success opens the picker popup, Fail shows an error toast,
     * defaultSuccess applies defaultPerson, and MemberIntent (declared below) applies the member
     * matching memberId.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int defaultSuccess = 3;
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Chosen member id. The value 0 means none, which makes onResume fall back to the default
     * person. It is set from the intent extra and again whenever a member is picked in the popup.
     */
    private long memberId;
    private static final int MemberIntent = 4;
    /**
     * Replaced as a whole by each successful getMembers response; its indexes line up with those
     * in list.
     */
    private List<Members> members;//用户列表
    /**
     * Member names backing the popup's ArrayAdapter, rebuilt in members order so that a clicked
     * position indexes both lists.
     */
    private ArrayList<String> list = new ArrayList();
    private DefaultPerson defaultPerson;
    /**
     * Bound to the looper of the thread that created the activity; request callbacks only send
     * message ids, and all label and fragment updates happen in this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    // Clearing first keeps list the same length as members; names from an earlier
                    // load would otherwise shift positions and a click would pick the wrong
                    // member.
                    list.clear();
                    for (int i = 0; i < members.size(); i++) {
                        list.add(members.get(i).getName());
                    }
                    // build inflates sb_popup and calls getChildView with it, then showAsBottom
                    // anchors the popup under the patient label.
                    CommonPopWindow.newBuilder()
                            .setView(R.layout.sb_popup)
                            .setAnimationStyle(R.style.popup_style)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                            .setViewOnClickListener(PaymentClinicActivity.this)
                            .setBackgroundDarkEnable(true)
                            .setBackgroundAlpha(0.7f) //透明度
                            .setBackgroundDrawable(new ColorDrawable(999999))
                            .build(PaymentClinicActivity.this)
                            .showAsBottom(tv_patient);
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
                case defaultSuccess:
                    // Both fragments get the same id and name, so the two tabs always describe the
                    // same patient.
                    tv_patient.setText(FormatUtils.checkEmpty(defaultPerson.getName()));
                    fragment1.setMemberId(defaultPerson.getId(), defaultPerson.getName());
                    fragment2.setMemberId(defaultPerson.getId(), defaultPerson.getName());
                    break;
                case MemberIntent:
                    // Linear search for memberId. The inner break stops at the first match; when
                    // no member matches, nothing changes and the label keeps its old text.
                    for (int i = 0; i < members.size(); i++) {
                        if(memberId==members.get(i).getId()){
                            tv_patient.setText(FormatUtils.checkEmpty(members.get(i).getName()));
                            fragment1.setMemberId(members.get(i).getId(), members.get(i).getName());
                            fragment2.setMemberId(members.get(i).getId(), members.get(i).getName());
                            // An empty or null patid means the member has no record at the
                            // hospital yet, so the user is asked whether to sync it through
                            // addCard.
                            if(TextUtils.isEmpty(members.get(i).getPatid())){
                                // Copies the loop index into an effectively final local so the
                                // dialog listener can capture it.
                                int pos = i;
                                CommonDialog dialog = new CommonDialog(PaymentClinicActivity.this, "您选定的就诊人尚未在我院进行过操作，是否同步数据？", "确认", "取消", 1);
                                dialog.setOnClickListener(new CommonDialog.ClickListenerInterface() {
                                    @Override
                                    public void doConfirm() {
                                        dialog.cancel();
                                        // After a successful sync, addCard calls getMembers(1),
                                        // which comes back here through MemberIntent with the
                                        // refreshed patid.
                                        addCard(members.get(pos).getId());
                                    }

                                    @Override
                                    public void doCancel() {
                                        dialog.cancel();
                                    }
                                });
                                dialog.show();
                            }
                            break;
                        }
                    }
                    break;
            }
            // Returning true marks the message as handled.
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
        return R.layout.wxhome_aty_payment_clinic;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            finish();
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("诊间缴费");
        tv_patient = findViewById(R.id.tv_patient);
        mViewPager = findViewById(R.id.view_pager);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Creates fragment1 and fragment2, which the handler branches, the popup clicks and
        // onResume all dereference.
        setupViewPager(mViewPager);

        initMagicIndicator();
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // The memberId extra is optional; without it memberId stays 0 and onResume loads the
        // default person instead.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("memberId")) {
                memberId = getIntent().getLongExtra("memberId", 0);
            }
        }
        // Type 0 makes getMembers reply with Success, which opens the picker popup.
        tv_patient.setOnClickListener(v -> {
            getMembers(0);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the label follows the current memberId. Example: opened with
        // memberId 12, getMembers(1) leads to MemberIntent showing member 12; opened with no
        // extra, memberId is 0 and getDefaultPerson runs.
        if(memberId>0){
            getMembers(1);
        }else{
            getDefaultPerson();
        }
        // If the first fragment holds a non-empty order number, the pager jumps to index 1, the
        // payment records tab.
        if(fragment1!=null){
            if(!TextUtils.isEmpty(fragment1.getOrderNumber())){
                mViewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId) {
        // Wires the member list, the close icon and the add-member button inside the freshly
        // inflated popup view.
        ImageView iv_close = view.findViewById(R.id.iv_close);
        Button btn_addPt = view.findViewById(R.id.btn_addPt);
        ListView selectorView = (ListView) view.findViewById(R.id.selectorView);
        selectorView.setDivider(new ColorDrawable(getResources().getColor(R.color.green_26c)));
        selectorView.setDividerHeight(1);
        // The adapter is given list itself, so it shows exactly the names the Success branch just
        // rebuilt.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.simple_list_itme, list);
        selectorView.setAdapter(arrayAdapter);
        // position indexes both list and members, relying on the two being filled in the same
        // order.
        selectorView.setOnItemClickListener((parent, view1, position, id) -> {
            tv_patient.setText(list.get(position));
            fragment1.setMemberId(members.get(position).getId(), members.get(position).getName());
            fragment2.setMemberId(members.get(position).getId(), members.get(position).getName());
            // Storing the id makes the next onResume reload this member instead of the default
            // person.
            memberId = members.get(position).getId();
            mPopupWindow.dismiss();
            // Same sync prompt as the MemberIntent branch. Confirming calls addCard, whose success
            // reloads members with type 1 and reselects this member by memberId.
            if(TextUtils.isEmpty(members.get(position).getPatid())){
                int pos = position;
                CommonDialog dialog = new CommonDialog(PaymentClinicActivity.this, "您选定的就诊人尚未在我院进行过操作，是否同步数据？", "确认", "取消", 1);
                dialog.setOnClickListener(new CommonDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.cancel();
                        addCard(members.get(pos).getId());
                    }

                    @Override
                    public void doCancel() {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        iv_close.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
        // With six or more members the add button is hidden, so no more can be added from here;
        // with five it stays visible.
        if (list.size() >= 6) {
            btn_addPt.setVisibility(View.GONE);
        }
        btn_addPt.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            ARouterUtils.navigation("/wxpersonal/NewFmemberActivity");
        });
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Pivot ratio the library uses to place the selected title when the tab bar scrolls.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Yields the two CHANNELS titles.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.font_555));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setTextSize(17);
                // Each title is at least 100dp wide.
                simplePagerTitleView.setMinWidth(UIUtil.dip2px(context, 100));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title's listener jumps to its own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the fixed 39dp line width set below instead of matching the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 39));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // Separate start and end interpolators make the two ends of the underline move at
                // different rates while it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.main_green));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager's scroll and page changes, so swiping and tapping stay
        // in step.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ComPagerAdapter(getSupportFragmentManager(), 1);
        fragment1 = PaymentClinicFragment.newInstance(key[0]);
        fragment2 = PaymentClinicFragment.newInstance(key[1]);
        // Add order fixes page indexes: fragment1 at 0 and fragment2 at 1, matching CHANNELS.
        viewPagerAdapter.addFragment(fragment1);
        viewPagerAdapter.addFragment(fragment2);
        viewPager.setAdapter(viewPagerAdapter);
    }

    //    获取用户列表
    private void getMembers(int type) {
        // type chooses the reply: 1 sends MemberIntent to reselect memberId, and any other value
        // sends Success to open the picker.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        // The endpoint is chosen by the uri inside the body; the posted address is the same for
        // every request in this class.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findMemberList).setBody(jsonObject);
        OkGo.<String>post("https://clinic-api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "members");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            // code 1 is success and 401 triggers a new login. Any other code, or
                            // any exception while parsing, ends in the Fail toast.
                            int key = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (key == 1) {
                                // The object field arrives encrypted and is decrypted into an
                                // array before mapping to Members.
                                JsonArray jsonArray = EncryptUtils.deArray(rootJsonObject, "object");
                                members = GsonUtils.JsonArrayToListBean(jsonArray, Members.class);
                                if(type==1){
                                    handler.sendEmptyMessage(MemberIntent);
                                }else{
                                    handler.sendEmptyMessage(Success);
                                }
                            } else if (key == 401) {
                                // No handler message is sent on 401, so the label and fragments
                                // stay as they were.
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

    //    对于新添加的用户进行同步
    private void addCard(long id) {
        // The loading dialog is closed in onFinish, which OkGo runs after the request ends,
        // whether it succeeded or failed.
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("memberId",id);
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.addMemerCard);
        OkGo.<String>post("https://clinic-api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int key = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (key == 1) {
                                // A successful sync reloads members with type 1, so MemberIntent
                                // reselects memberId and checks its patid again.
                                getMembers(1);
                            } else if (key == 401) {
                                AppUtils.reLogin();
                            } else {
                                // A non-success code other than 401 shows the server's own
                                // message. Exceptions show the 绑定失败 toast.
                                String message = GsonUtils.getKeyValue(rootJsonObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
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
     * Used only while memberId is 0. On success, defaultSuccess shows this person and passes them
     * to both fragments, but memberId stays 0, so each resume asks again.
     */
    private void getDefaultPerson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findDefaultPerson).setBody(jsonObject);
        OkGo.<String>post("https://clinic-api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "defaultPerson");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int key = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (key == 1) {
                                // Decrypts the object field and writes it back into the root, so
                                // GsonUtils.toBean reads the plain object under the same key.
                                JsonObject jsonObject = EncryptUtils.deObject(rootJsonObject, "object");
                                rootJsonObject.add("object", jsonObject);
                                defaultPerson = GsonUtils.toBean(rootJsonObject, "object", DefaultPerson.class);
                                handler.sendEmptyMessage(defaultSuccess);
                            } else if (key == 401) {
                                AppUtils.reLogin();
                            } else {
                                // Other codes show the server message. Unlike getMembers, a parse
                                // exception here only prints its stack trace and shows nothing to
                                // the user.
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
