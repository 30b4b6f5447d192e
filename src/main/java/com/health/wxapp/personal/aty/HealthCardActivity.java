/*
 * Collects a name, gender, ID card number and phone number for a health card application, checks
 * them, and posts them to the server. The submit click in doBusiness validates the input, then
 * addCard builds the body, derives the birth date from the ID number, and sends it encrypted with
 * the stored token. On code 1 the handler shows success and closes the screen. A 401 reply starts
 * a new login, and other codes or errors show a message while the form stays open.
 */
package com.health.wxapp.personal.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

/**
 * 申领居民健康卡
 */
public class HealthCardActivity extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_name;
    private RadioGroup rg_gender;
    private EditText et_idCard;
    private EditText et_tel;
    private Button btn_submit;
    private final static int Success = 1;
    private final static int Fail = 2;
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
        return R.layout.wxpersonal_activity_health_card;
    }

    @Override
    protected void initView() {
        iv_back=$(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title=$(R.id.tv_title);
        tv_title.setText("申领居民健康卡");
        et_name=$(R.id.et_name);
        rg_gender=$(R.id.rg_gender);
        et_idCard=$(R.id.et_idCard);
        et_tel=$(R.id.et_tel);
        btn_submit=$(R.id.btn_submit);

    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Checks run in order and stop at the first failure: empty name, empty ID number, bad ID
        // format, then empty phone. addCard is called only when all of them pass, and the phone is
        // only checked for being non-empty.
        btn_submit.setOnClickListener(v -> {
            if(TextUtils.isEmpty(et_name.getText().toString().trim())){
                ToastUtils.showShortToastSafe("请输入姓名");
                return ;
            }
            if(TextUtils.isEmpty(et_idCard.getText().toString().trim())){
                ToastUtils.showShortToastSafe("请输入身份证号");
                return ;
            }
            if(!FormatUtils.isIdCard(et_idCard.getText().toString().trim())){
                Toast.makeText(this, "证件号格式错误", Toast.LENGTH_SHORT).show();
                return ;
            }
            if(TextUtils.isEmpty(et_tel.getText().toString().trim())){
                ToastUtils.showShortToastSafe("请输入手机号");
                return ;
            }
            addCard();
        });
    }
    /**
     * addCard sends only Success, and that case closes the activity after its toast.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
          switch(msg.what){
              case Success:
                  ToastUtils.showShortToastSafe("申领成功");
                  finish();
                  break;
              case Fail:
                  ToastUtils.showShortToastSafe("查询就诊人信息失败");
                  break;
          }
            return true;
        }
    });
    private void addCard(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("memberName",et_name.getText().toString().trim());
        // Any choice other than rb_man is sent as 2, including no choice at all, where
        // getCheckedRadioButtonId returns -1.
        jsonObject.addProperty("gender", rg_gender.getCheckedRadioButtonId()==R.id.rb_man?1:2);
        jsonObject.addProperty("idcard", et_idCard.getText().toString().trim());
        jsonObject.addProperty("phone", et_tel.getText().toString().trim());
        jsonObject.addProperty("hospitalId", "1");
        jsonObject.addProperty("cardType", "01");
        // The birth date is taken from the ID number only after the submit check has passed that
        // number through FormatUtils.isIdCard.
        jsonObject.addProperty("birth", FormatUtils.extractYearMonthDayOfIdCard(et_idCard.getText().toString().trim()));
        // The form fields go into the body, the body is wrapped with the API uri, and the whole
        // wrapper is encrypted by EncryptUtils.enData before upload.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.applyForHealthCard);
        PostRequest<String> request = OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject rootJsonObject  = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                    if (code == 1) {
                        handler.sendEmptyMessage(Success);
                    }else if (code==401) {
                        AppUtils.reLogin();
                    } else {
                        String msg = GsonUtils.getKeyValue(rootJsonObject, "message").getAsString();
                        ToastUtils.showShortToastSafe(msg);
                    }
                } catch (Exception e) {
                    // Parse failures are logged and reported to the user, and the form stays
                    // as entered.
                    e.printStackTrace();
                    ToastUtils.showShortToastSafe("申领失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request ends up here instead of onSuccess, so the handler is never
                // signalled. The user sees only a toast and can resubmit the same values.
                super.onError(response);
                ToastUtils.showShortToastSafe("申领失败");
            }
        });

    }
}
