/*
 * Loads and submits the hospital satisfaction questionnaire, which has ten radio groups holding
 * answers A to D plus a free-text opinion. getInfo asks for an existing answer, using type 1 and
 * the hospital id from preferences. When an answer comes back, the handler fills the form; when
 * the success response has no "object", the submit button is made visible instead. submit reads
 * each group back into a letter, posts the answers, and hides the button once the server confirms.
 * Both requests wrap their body in a ComJsonBean envelope whose uri names the endpoint, encrypt it
 * and post it to the same address with the saved token.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.Satisfaction;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

//满意度问卷
public class SatisfactionSurveyActivity extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    private long id_2 = 0;
    private EditText et_opinion;
    private RadioGroup rg_1;
    private RadioGroup rg_2;
    private RadioGroup rg_3;
    private RadioGroup rg_4;
    private RadioGroup rg_5;
    private RadioGroup rg_6;
    private RadioGroup rg_7;
    private RadioGroup rg_8;
    private RadioGroup rg_9;
    private RadioGroup rg_10;
    /**
     * Set from the decrypted response just before Success is posted; the handler reads it only in
     * that branch.
     */
    private Satisfaction satisfaction; //问卷内容

    private static final int Success = 1;
    private static final int Fail = 2;
    /**
     * Bound to the looper of the thread that constructs the activity. Success copies satisfaction
     * into the form, and Fail shows a toast; submit also uses Fail for server errors.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    et_opinion.setText(FormatUtils.checkEmpty(satisfaction.getOpinion()));
                    setRadioGroupCheck(satisfaction.getSubject1(), rg_1);
                    setRadioGroupCheck(satisfaction.getSubject2(), rg_2);
                    setRadioGroupCheck(satisfaction.getSubject3(), rg_3);
                    setRadioGroupCheck(satisfaction.getSubject4(), rg_4);
                    setRadioGroupCheck(satisfaction.getSubject5(), rg_5);
                    setRadioGroupCheck(satisfaction.getSubject6(), rg_6);
                    setRadioGroupCheck(satisfaction.getSubject7(), rg_7);
                    setRadioGroupCheck(satisfaction.getSubject8(), rg_8);
                    setRadioGroupCheck(satisfaction.getSubject9(), rg_9);
                    setRadioGroupCheck(satisfaction.getSubject10(), rg_10);
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("查询失败");
                    break;
            }
            return true;
        }
    });
    /**
     * Found in initView and given its click listener in doBusiness. Its visibility is changed only
     * from the response callbacks, to show or hide the chance to submit.
     */
    private Button btn_submit;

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
        return R.layout.wxpersonal_activity_satisfaction_survey;
    }

    @Override
    protected void initView() {
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = $(R.id.tv_title);
        tv_title.setText("满意度问卷");
        et_opinion = $(R.id.et_opinion);
        rg_1 = $(R.id.rg_1);
        rg_2 = $(R.id.rg_2);
        rg_3 = $(R.id.rg_3);
        rg_4 = $(R.id.rg_4);
        rg_5 = $(R.id.rg_5);
        rg_6 = $(R.id.rg_6);
        rg_7 = $(R.id.rg_7);
        rg_8 = $(R.id.rg_8);
        rg_9 = $(R.id.rg_9);
        rg_10 = $(R.id.rg_10);
        btn_submit = $(R.id.btn_submit);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        getInfo();
        btn_submit.setOnClickListener(v -> submit());
    }


    //设置RadioGroup选中的值
    private void setRadioGroupCheck(String s, RadioGroup rg) {
        // Maps an answer letter to a child position: "A" checks child 0, "B" child 1, "C" child 2
        // and "D" child 3. An empty string, a null group or any other letter leaves the group
        // unchanged. The group must have a child at the chosen position.
        if (TextUtils.isEmpty(s) || null == rg) {
            return;
        }
        switch (s) {
            case "A":
                rg.check(rg.getChildAt(0).getId());
                break;
            case "B":
                rg.check(rg.getChildAt(1).getId());
                break;
            case "C":
                rg.check(rg.getChildAt(2).getId());
                break;
            case "D":
                rg.check(rg.getChildAt(3).getId());
                break;
        }
    }

    //获取RadioGroup 选中的值
    private String getRgCheck(RadioGroup rg) {
        // Inverse of setRadioGroupCheck: the checked button's position, 0 to 3, becomes "A" to
        // "D". When the checked id matches no child at those positions, temp stays null, and
        // submit then adds that subject as JSON null.
        String temp = null;
        // 通过RadioGroup的findViewById方法，传递参数check的 ID，得到选中的RadioButton的实例对象
        //再找到在父view中的位置
        int radioButtonId = rg.getCheckedRadioButtonId();
        RadioButton rb = rg.findViewById(radioButtonId);
        int indexOfChild = rg.indexOfChild(rb);
        switch (indexOfChild) {
            case 0:
                temp = "A";
                break;
            case 1:
                temp = "B";
                break;
            case 2:
                temp = "C";
                break;
            case 3:
                temp = "D";
                break;
        }
        return temp;
    }

    /**
     * Request for the stored answer: the body {"type":1,"hospitalId":...} goes inside an envelope
     * naming findHospitalSatisfaction.
     */
    private void getInfo() {
        JsonObject object = new JsonObject();
        object.addProperty("type", 1);
        object.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean jsonBean = ComJsonBean.getInstance().setBody(object).setUri(NetConstants.findHospitalSatisfaction);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(jsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "查询满意度");
                            JsonObject obj = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(obj, "code").getAsInt();
                            if (code == 1) {//返回成功
                                if (obj.has("object")) {
                                    JsonObject object = EncryptUtils.deObject(obj, "object");
                                    satisfaction = GsonUtils.JsonObjectToBean(object, Satisfaction.class);
                                    handler.sendEmptyMessage(Success);
                                } else {
                                    // A success code without "object" means there is no answer
                                    // yet, so the form stays empty and the submit button is shown.
                                    // No other branch shows the button.
                                    btn_submit.setVisibility(View.VISIBLE);
                                }

                            } else if (code == 401) {
                                // A 401 calls reLogin and posts no message, so no toast appears.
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

    //提交
    private void submit() {
        // The loading dialog opened here is closed in onFinish, so it is dismissed whichever
        // branch onSuccess takes.
        showLoadingDialog();
        JsonObject object = new JsonObject();
        // Each subject key carries the letter from getRgCheck for the matching group; for example,
        // with the third button checked in rg_4, the request sends "subject4":"C".
        object.addProperty("opinion", et_opinion.getText().toString().trim());
        object.addProperty("subject1", getRgCheck(rg_1));
        object.addProperty("subject2", getRgCheck(rg_2));
        object.addProperty("subject3", getRgCheck(rg_3));
        object.addProperty("subject4", getRgCheck(rg_4));
        object.addProperty("subject5", getRgCheck(rg_5));
        object.addProperty("subject6", getRgCheck(rg_6));
        object.addProperty("subject7", getRgCheck(rg_7));
        object.addProperty("subject8", getRgCheck(rg_8));
        object.addProperty("subject9", getRgCheck(rg_9));
        object.addProperty("subject10", getRgCheck(rg_10));
        // type and hospitalId match the values that getInfo queries with.
        object.addProperty("type", 1);
        object.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        // Same envelope as getInfo, but it names inserHospitalSatisfaction as the endpoint.
        ComJsonBean jsonBean = ComJsonBean.getInstance().setBody(object).setUri(NetConstants.inserHospitalSatisfaction);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(jsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "提交满意度");
                            JsonObject obj = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(obj, "code").getAsInt();
                            if (code == 1) {//返回成功
                                ToastUtils.showShortToastSafe("提交成功");
                                // Hiding the button after a confirmed save keeps the form from
                                // being submitted twice from this screen.
                                btn_submit.setVisibility(View.GONE);
                            } else if (code == 401) {
                                // Here a 401 navigates straight to the login route, rather than
                                // calling AppUtils.reLogin as getInfo does.
                                ARouterUtils.navigation("/login/LoginActivity");
                            } else {
                                // Server errors during submit reuse the Fail message, so they show
                                // the same toast as a failed load.
                                handler.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }
                });
    }
}
