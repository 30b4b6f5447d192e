/*
 * Shows one booked appointment, loaded by the id passed in the "id" extra. Each onResume posts an
 * encrypted request for that record; the callback decrypts the "object" field into insAppoint and
 * posts Success to the handler. The handler then fills the views, the pickup notice and the status
 * line. insAppoint is the state shared by the network callback, the handler and the two click
 * listeners. Tapping the item row opens its detail screen, and the pay button opens the payment
 * screen with the appointment code; that button is shown only for the unpaid status.
 */
package com.health.wxapp.personal.aty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.InsAppoint;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.StringDesignUtil;
import com.health.zc.commonlibrary.utils.StringUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class InsAppointSucInfoAty extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_pay;

    /**
     * Appointment id from the "id" extra; getLongExtra gives 0 when extras exist but lack that
     * key.
     */
    private Long id_2;
    private TextView tv_qhts;
    private TextView tv_pay_status;
    private ImageView iv_qrCode;
    private RelativeLayout rl_info;

    private TextView tv_itemName;//检查名称
    private TextView tv_dept;//科室
    private TextView tv_price;//价格
    private TextView tv_suitableCrowd;//适用人群
    private TextView tv_address;//地址

    private TextView tv_date;
    private TextView tv_time;
    private TextView tv_member;
    private TextView tv_description;
    private TextView tv_yym;
    /**
     * Message codes for the handler: Success once insAppoint is parsed, Fail after an exception
     * while reading the reply.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    /**
     * Last record parsed in getInfo; it stays null until the first successful load, which the
     * rl_info listener checks before using it.
     */
    private InsAppoint insAppoint;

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
        return R.layout.wxpersonal_aty_ins_appoint_suc_info;
    }

    @Override
    protected void initView() {
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("预约挂号");
        tv_qhts = $(R.id.tv_qhts);
        tv_pay_status = $(R.id.tv_pay_status);
        tv_yym = $(R.id.tv_yym);
        iv_qrCode = $(R.id.iv_qrCode);
        rl_info = $(R.id.rl_info);

        tv_itemName = $(R.id.tv_itemName);
        tv_dept = $(R.id.tv_dept);
        tv_suitableCrowd = $(R.id.tv_suitableCrowd);
        tv_address = $(R.id.tv_address);

        tv_price = $(R.id.tv_price);
        tv_date = $(R.id.tv_date);
        tv_time = $(R.id.tv_time);
        tv_member = $(R.id.tv_member);
        tv_description = $(R.id.tv_description);

        btn_pay = $(R.id.btn_pay);

    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {


        if (getIntent().getExtras() != null) {
            /**
             * 预约成功跳转过来的
             */
            id_2 = getIntent().getLongExtra("id", 0);

        }
        // Opens the item detail with the record's item id, not the appointment id; taps before the
        // first load are ignored.
        rl_info.setOnClickListener(view -> {
            if (insAppoint == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("id", insAppoint.getItemId());
            intent.setClass(InsAppointSucInfoAty.this, InsAppointInfoAty.class);
            startActivity(intent);
        });

        btn_pay.setOnClickListener(view -> {
            Intent intent = new Intent();
            // Passes the appointment code, the same value shown in tv_yym.
            intent.putExtra("code", insAppoint.getCode());
            intent.setClass(InsAppointSucInfoAty.this, PayActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the status and pay button when the user comes back,
        // for example from PayActivity.
        getInfo(id_2);
    }

    private void getInfo(long v) {

        // The record id is appended to the appointRegistration path, so id 12 gives that path
        // followed by 12.
        String uri = NetConstants.appointRegistration + v;
        ComJsonBean p = ComJsonBean.getInstance()
                .setUri(uri);
        // Each request goes to one fixed endpoint with the token in Authorization; the uri inside
        // the body picks the operation, and the body is encrypted with EncryptUtils.enData before
        // upload.
        PostRequest<String> postRequest = OkGo.<String>post("https://app.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());

        postRequest.upJson(EncryptUtils.enData(p.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Code 1 means success, 401 sends the user to log in again, and any other
                        // code toasts the server's message. Parse errors here are printed and
                        // reported through the handler.
                        try {
                            LogUtils.printJson("-->", response.body(), "appointInfo");
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int errorCode = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (errorCode == 1) {
                                // 用解密后的内容替换 object 字段
                                JsonObject bodyObject = EncryptUtils.deObject(jsonObject, "object");
                                jsonObject.add("object", bodyObject);
                                // toBean reads the object field from jsonObject, which is why the
                                // decrypted value is added back before this call.
                                insAppoint = GsonUtils.toBean(jsonObject, "object", InsAppoint.class);
                                // The views are filled in the handler, not in this callback, so
                                // all UI updates go through the handler's message queue.
                                handler.sendEmptyMessage(Success);
                            } else if (errorCode == 401) {
                                AppUtils.reLogin();
                            } else {
                                String msg = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }

                });
    }

    /**
     * Built with only a callback, this handler uses the Looper of the thread that created the
     * activity, the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    AppUtils.Base64Img(iv_qrCode, insAppoint.getQrCode());
                    tv_yym.setText(FormatUtils.checkEmpty(insAppoint.getCode()));
                    tv_itemName.setText(FormatUtils.checkEmpty(insAppoint.getItemName()));
                    tv_price.setText("¥ " + FormatUtils.checkEmpty(insAppoint.getCost()));
                    tv_dept.setText(Html.fromHtml(FormatUtils.checkEmpty(insAppoint.getDeptName())));
                    tv_suitableCrowd.setText(FormatUtils.checkEmpty(insAppoint.getSuitableCrowd()));
                    tv_address.setText(FormatUtils.checkEmpty(insAppoint.getExamAddress()));
                    tv_date.setText(FormatUtils.checkEmpty(insAppoint.getDate()));
                    // The slot shows as start-end, with checkEmpty applied to each end separately.
                    tv_time.setText(FormatUtils.checkEmpty(insAppoint.getStartTime()) + "-" + FormatUtils.checkEmpty(insAppoint.getEndTime()));
                    String memberName = FormatUtils.checkEmpty(insAppoint.getMemberName());
                    String memberGender = AppUtils.getGender(insAppoint.getMemberGender());
                    String memberAge = FormatUtils.checkEmpty(insAppoint.getMemberAge());
                    // Name, the gender text from AppUtils.getGender and the age are joined as
                    // "name | gender | age岁".
                    tv_member.setText(memberName + " | " + memberGender + " | " + memberAge + "岁");
                    tv_description.setText(FormatUtils.checkEmpty(insAppoint.getDiseaseDescription()));
                    // The deadline in the notice is the appointment date followed by a space and
                    // the slot's end time.
                    String qhts = StringUtils.builder("取号提示：请于 ", FormatUtils.checkEmpty(insAppoint.getDate()), " ", FormatUtils.checkEmpty(insAppoint.getEndTime()), " 前携带有效身份证或就诊卡按时到医院取号缴费，逾期作废。祝您早日康复。");
                    // Indices 0 to 5 span the five-character label 取号提示： at the start of qhts;
                    // that range is passed along with the #26c193 colour.
                    tv_qhts.setText(StringDesignUtil.getSpannableStringBuilder(qhts, Color.parseColor("#26c193"), 0, 5));
                    // Status codes map to labels: 0 cancelled, 1 unpaid, 2 booked, 3 fulfilled, 9
                    // missed, and any other value failed. Only 1 shows the pay button.
                    if (insAppoint.getCurStatus() == 0) {
                        tv_pay_status.setText("已取消");
                        btn_pay.setVisibility(View.GONE);
                    } else if (insAppoint.getCurStatus() == 1) {
                        tv_pay_status.setText("未支付");
                        btn_pay.setVisibility(View.VISIBLE);
                    } else if (insAppoint.getCurStatus() == 2) {
                        tv_pay_status.setText("预约成功");
                        btn_pay.setVisibility(View.GONE);
                    } else if (insAppoint.getCurStatus() == 3) {
                        tv_pay_status.setText("已履约");
                        btn_pay.setVisibility(View.GONE);
                    } else if (insAppoint.getCurStatus() == 9) {
                        tv_pay_status.setText("已爽约");
                        btn_pay.setVisibility(View.GONE);
                    } else {
                        tv_pay_status.setText("预约失败");
                        btn_pay.setVisibility(View.GONE);
                    }
                    break;
                // Only exceptions while reading the reply land here; a code other than 1 or 401 is
                // toasted in the callback with the server's message instead.
                case Fail:
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
            }
            return true;
        }
    });
}
