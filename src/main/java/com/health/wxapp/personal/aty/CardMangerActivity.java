/*
 * Shows one family member's details and binds a medical card number to that member. `doBusiness`
 * reads the member id from the "id" extra, sets up the submit button, then calls `getMember`. That
 * request decrypts the reply's "object" with `EncryptUtils.deObject`, maps it to `Members` and
 * posts `getSuccess`, and the handler then shows the name, gender and age line, plus the ID and
 * phone values passed through `FormatUtils`. Submitting requires a non-empty card number.
 * `addCard` then posts the member id, the card number and the stored hospital id, and on success
 * the handler shows a toast and closes the screen.
 */
package com.health.wxapp.personal.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.Members;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class CardMangerActivity extends BaseStatusAty {
    private ImageView iv_back;

    private TextView tv_title;

    private TextView tv_member;

    private TextView tv_idCard;

    private TextView tv_tel;

    private EditText et_CardNo;

    private Button btn_submit;

    /**
     * Message codes the network callbacks post to `handler`; `Fail` is used only by `getMember`.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int getSuccess = 3;

    /**
     * Read from the "id" extra. It stays 0 when the intent has no extras, and `getMember` is still
     * called with that value.
     */
    private long id;
    private Members member;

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
        return R.layout.wxpersonal_activity_card_manger;
    }

    @Override
    protected void initView() {
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = $(R.id.tv_title);
        tv_title.setText("就诊卡绑定");
        tv_member = $(R.id.tv_member);
        tv_idCard = $(R.id.tv_idCard);
        tv_tel = $(R.id.tv_tel);
        et_CardNo = $(R.id.et_CardNo);
        btn_submit = $(R.id.btn_submit);
    }

    @Override
    protected void doBusiness(Bundle bundle) {
        if (getIntent().getExtras() != null) {
            id = getIntent().getExtras().getLong("id");
        }
        btn_submit.setOnClickListener(v -> {
            // Only the card number is checked, after trimming; the member details shown come from
            // the server and cannot be edited.
            if (TextUtils.isEmpty(et_CardNo.getText().toString().trim())) {
                ToastUtils.showShortToastSafe("请输入就诊卡号进行绑定");
                return;
            }
            addCard();
        });

        // Called unconditionally after the listener is set up, so the lookup starts as soon as the
        // screen is shown.
        getMember(id);
    }

    private void getMember(Long id) {
        showLoadingDialog();
        JsonObject object = new JsonObject();
        // The lookup sends the id under the key "memberId", unlike the address lookup in
        // `AddEmailActivity`, which uses "id".
        object.addProperty("memberId", id);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findMemberById).setBody(object);
        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "addMember");
                            JsonObject rootObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootObject, "code").getAsInt();
                            if (code == 1) {
                                // The "object" field is passed through `EncryptUtils.deObject`
                                // before mapping, unlike the address reply, which is mapped
                                // directly.
                                JsonObject object = EncryptUtils.deObject(rootObject, "object");
                                member = GsonUtils.JsonObjectToBean(object, Members.class);
                                handler.sendEmptyMessage(getSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                handler.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // Parse errors and missing keys go to the same `Fail` message as an
                            // unexpected reply code.
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and error, so the dialog opened at the start of
                        // `getMember` is always closed.
                        closeLoadingDialog();
                    }
                });
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case Success:
                    ToastUtils.showShortToastSafe("绑定成功");
                    finish();
                    break;
                case Fail:
                    // This text refers to the member lookup because only `getMember` posts `Fail`;
                    // `addCard` failures show their own toasts instead.
                    ToastUtils.showShortToastSafe("查询就诊人信息失败");
                    break;
                case getSuccess:
                    // Joins the name, the gender text and an age computed from the birth date with
                    // " | "; for example, a member born 30 years ago shows "Name | gender | 30"
                    // followed by the age suffix.
                    tv_member.setText(FormatUtils.checkEmpty(member.getName()) + " | " + AppUtils.getGender(member.getGender()) + " | " + (TimeUtils.getAgeByBirth(member.getBirth()) + "岁"));
                    // The ID number and phone are shown through `FormatUtils.idEncrypt` and
                    // `mobileEncrypt` instead of their raw values.
                    tv_idCard.setText(FormatUtils.idEncrypt(member.getIdcard()));
                    tv_tel.setText(FormatUtils.mobileEncrypt(member.getTelephone()));
                    break;
            }

            return true;
        }
    });

    private void addCard() {
        JsonObject object = new JsonObject();
        // Uses the same `id` read in `doBusiness`, so the card is bound to the member whose
        // details are shown.
        object.addProperty("memberId", id);
        object.addProperty("medicalCard", et_CardNo.getText().toString().trim());
        // The hospital id comes from stored preferences, not from the member record.
        object.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(object).setUri(NetConstants.addMemerCard);
        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject rootObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootObject, "code").getAsInt();
                            if (code == 1) {
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                // For any code other than 1 or 401, the server's "message" text is
                                // shown directly.
                                String message = GsonUtils.getKeyValue(rootObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure shows a generic bind-failure toast and the screen
                            // stays open; no loading dialog is shown during binding.
                            ToastUtils.showShortToastSafe("绑定失败");
                        }
                    }
                });
    }
}
