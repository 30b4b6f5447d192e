/*
 * Shows the user's personal page. initView binds the layout's views, and doBusiness wires the
 * click handlers. Each onResume fires two authenticated POST requests, one for the user profile
 * and one for protocol info. Both send an encrypted ComJsonBean body with the stored token in the
 * Authorization header. When the reply's code is 1, they decrypt its "object" field; when it is
 * 401, they ask for a new login. The profile result reaches the handler as a message, which then
 * loads the avatar and name. The protocol result is only stored, and the settings icon needs both
 * results before it opens SetActivity.
 */
package com.health.wxapp.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.aty.ClinicCardAty;
import com.health.wxapp.personal.aty.FamilyMemberActivity;
import com.health.wxapp.personal.aty.MakeAppointActivity;
import com.health.wxapp.personal.aty.MsgBoxActivity;
import com.health.wxapp.personal.aty.MyCollectionActivity;
import com.health.wxapp.personal.aty.MyHCardAty;
import com.health.wxapp.personal.aty.MyInquisitionActivity;
import com.health.wxapp.personal.aty.MyPrescriptionActivity;
import com.health.wxapp.personal.aty.SatisfactionSurveyActivity;
import com.health.wxapp.personal.aty.SetActivity;
import com.health.wxapp.personal.bean.PersonInfo;
import com.health.wxapp.personal.bean.Protocol;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class PersonalFragment extends BaseFragment {

    /**
     * Message codes the handler switches on: the first is sent after a profile parses, the second
     * after any profile failure.
     */
    private static final int detailSuccess = 1;
    private static final int Fail = 2;
    private ImageView iv_back;
    private TextView tv_title, tv_name, tv_healthCard;
    private LinearLayout ll_inspection, ll_family_members, ll_inq, ll_appointment, ll_prescription, ll_collection, ll_jzk, ll_msg, ll_tijian, ll_jianyan, ll_satisfaction;
    private RoundedImageView riv_header;
    private Button btn_exit;
    private ImageView iv_set;
    /**
     * Filled by getDetail's successful reply and null until then; it supplies the avatar, phone
     * and nickname shown, and the extras for the settings screen.
     */
    private PersonInfo personInfo;
    /**
     * Filled by getProtocol's successful reply and only read by the settings icon; it stays null
     * if that request never succeeds.
     */
    private Protocol protocol;
    private ImageView iv_voice, iv_tijian, iv_jianyan, iv_jcjy;

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }


    @Override
    public int bindLayout() {

        return R.layout.wxpersonal_fragment_personal;
    }

    @Override
    public void initView(View rootView) {
        iv_back = $(rootView, R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        tv_title = $(rootView, R.id.tv_title);
        tv_title.setText("我的");
        tv_name = $(rootView, R.id.tv_name);
        riv_header = $(rootView, R.id.riv_header);
        btn_exit = $(rootView, R.id.btn_exit);
        ll_inspection = $(rootView, R.id.ll_inspection);
        ll_family_members = $(rootView, R.id.ll_family_members);
        ll_inq = $(rootView, R.id.ll_inq);
        ll_appointment = $(rootView, R.id.ll_appointment);
        ll_prescription = $(rootView, R.id.ll_prescription);
        ll_collection = $(rootView, R.id.ll_collection);
        ll_jzk = $(rootView, R.id.ll_jzk);
        ll_msg = $(rootView, R.id.ll_msg);
        ll_satisfaction = $(rootView, R.id.ll_satisfaction);
        ll_tijian = $(rootView, R.id.ll_tijian);
        ll_jianyan = $(rootView, R.id.ll_jianyan);
        iv_set = $(rootView, R.id.iv_set);
        iv_voice = $(rootView, R.id.iv_voice);
        tv_healthCard = $(rootView, R.id.tv_healthCard);
        iv_tijian = $(rootView, R.id.iv_tijian);
        iv_jianyan = $(rootView, R.id.iv_jianyan);
        iv_jcjy = $(rootView, R.id.iv_jcjy);
        // The stored login phone is shown at once, and the profile reply later overwrites it with
        // the server's telephone or the fallback label.
        tv_name.setText(PrefUtils.getInstance().getLoginPhone());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume: 第3个Fragment");
        // Both requests run on every resume, so the page refreshes each time it returns to the
        // front. Their replies arrive independently, in no fixed order.
        getDetail();
        getProtocol();
    }

    @Override
    public void doBusiness(Context mContext) {
        btn_exit.setOnClickListener(v -> {
            // Logging out signs out of the NIM client, clears the stored login flag and finishes
            // the host activity, so the whole screen stack behind it closes.
            NIMClient.getService(AuthService.class).logout(); //退出云信
            PrefUtils.getInstance().setLogin(false);
            getHoldingActivity().finish();
        });
        ll_tijian.setOnClickListener(v -> {

        });
        ll_inspection.setOnClickListener(v -> {

        });
        ll_jianyan.setOnClickListener(v -> {

        });
        ll_family_members.setOnClickListener(v -> {
            startActivity(new Intent(getHoldingActivity(), FamilyMemberActivity.class));
        });
        ll_inq.setOnClickListener(v -> {
            startActivity(new Intent(getHoldingActivity(), MyInquisitionActivity.class));
        });
        ll_prescription.setOnClickListener(v -> {
            startActivity(new Intent(getHoldingActivity(), MyPrescriptionActivity.class));
        });
        ll_collection.setOnClickListener(v -> {
            startActivity(new Intent(getHoldingActivity(), MyCollectionActivity.class));
        });
        ll_jzk.setOnClickListener(v -> {
            startActivity(new Intent(getHoldingActivity(), ClinicCardAty.class));
        });
        ll_msg.setOnClickListener(v -> {
            startActivity(new Intent(getHoldingActivity(), MsgBoxActivity.class));
        });
        ll_appointment.setOnClickListener(v -> {
            startActivity(new Intent(getHoldingActivity(), MakeAppointActivity.class));
        });
        ll_satisfaction.setOnClickListener(v -> {
            startActivity(new Intent(getHoldingActivity(), SatisfactionSurveyActivity.class));
        });
        iv_set.setOnClickListener(v -> {
            Intent intent = new Intent(getHoldingActivity(), SetActivity.class);
            // Nothing happens until both the profile and the protocol have loaded at least once;
            // the intent built above is then simply dropped.
            if (personInfo == null || protocol == null) {
                return;
            }
            intent.putExtra("headUrl", personInfo.getHeadurl());
            intent.putExtra("telephone", personInfo.getTelephone());
            intent.putExtra("protocolId", protocol.getProtocolId());
            startActivity(intent);
        });
        tv_healthCard.setOnClickListener(v -> {
            startActivity(new Intent(getHoldingActivity(), MyHCardAty.class));
        });
        iv_voice.setOnClickListener(v -> {
            //创建拨打电话的意图
            //说明哪里为系统的拨号页面：Intent.ACTION_DIAL
            //Uri.parse(String uriString)根据字符串创建一个Uri
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800000000"));
            startActivity(intent);
        });

        // Saturation 0 makes the matrix map every color to gray. One filter instance is shared by
        // the three icons below.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);

        iv_tijian.setColorFilter(grayColorFilter);
        iv_jianyan.setColorFilter(grayColorFilter);
        iv_jcjy.setColorFilter(grayColorFilter);

    }

    /**
     * Posts the encrypted findUser request. On code 1 it decrypts "object" into personInfo and
     * sends detailSuccess. On 401 it starts a new login and sends no message. On any other code,
     * or any exception while parsing, it sends Fail, which shows a toast.
     */
    private void getDetail() {
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findUser);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "user");
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (code == 1) {
                                JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                                // personInfo must be set before the message is sent, because the
                                // handler reads it when the message is handled.
                                personInfo = GsonUtils.JsonObjectToBean(object, PersonInfo.class);
                                handler.sendEmptyMessage(detailSuccess);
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
     * 查询协议信息
     */
    private void getProtocol() {
        // Same request shape as getDetail, but failures here are silent: there is no message and
        // no toast, and protocol keeps its earlier value (null if it never loaded).
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findProtocolVo);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "user");
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (code == 1) {
                                JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                                protocol = GsonUtils.JsonObjectToBean(object, Protocol.class);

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
     * Applies profile results to the views. Returning true marks every message as handled,
     * including unknown codes, which are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case detailSuccess:
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.ic_doc_h_d)
                            .error(R.drawable.ic_doc_h_d)
                            .centerCrop()
                            .circleCrop();
                    // Glide needs a live activity; if the fragment is detached, the avatar load is
                    // skipped, but the name and nickname below are still set.
                    if (getHoldingActivity()!=null){
                        Glide.with(getHoldingActivity()).load(personInfo.getHeadurl()).apply(options).into(riv_header);
                    }
                    // An empty telephone shows a fixed fallback label instead of blank text.
                    tv_name.setText(FormatUtils.checkEmpty(personInfo.getTelephone(), "匿名"));
                    // Persists the nickname into PrefUtils, with the empty-string check applied
                    // first.
                    PrefUtils.getInstance().setPatientName(FormatUtils.checkEmpty(personInfo.getNickName()));

                    break;
                case Fail:
                    // The toast is shown only while attached, since it needs the activity as its
                    // context.
                    if (getHoldingActivity() != null) {
                        Toast.makeText(getHoldingActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            return true;
        }
    });
}
