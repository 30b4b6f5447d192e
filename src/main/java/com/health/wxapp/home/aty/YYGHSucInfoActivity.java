/*
 * Shows the details of one booked appointment, fetched from the server by id each time the screen
 * resumes. doBusiness reads the id from the launching intent and wires the pay and record buttons.
 * onResume calls getInfo, whose network callback parses the reply into the shared appointment
 * field and posts Success or Fail to the handler. The handler fills every text view, picks a
 * status label, shows the pay button only for status 1 and shows the record button only for status
 * 0. The pay button passes on the order number of whatever the last successful load stored in
 * appointment.
 */
package com.health.wxapp.home.aty;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.Appointment;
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
import com.health.zc.commonlibrary.utils.SoftHideKeyBoardUtil;
import com.health.zc.commonlibrary.utils.StringDesignUtil;
import com.health.zc.commonlibrary.utils.StringUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * @Description: 预约成功详情
 */
public class YYGHSucInfoActivity extends BaseStatusAty {
    private ImageView iv_back, iv_qrCode;
    private RoundedImageView iv_doc_header;
    private TextView tv_title, tv_qhts, tv_status, tv_ghm, tv_doc_name, tv_doc_position, tv_doc_hospital;
    private TextView tv_doc_dept, tv_address, tv_price, tv_date, tv_time, tv_member, tv_description;
    private Button btn_pay, btn_record;
    /**
     * Appointment id taken from the intent extra "id"; it stays null when the intent carries no
     * extras and is sent unchanged in every request.
     */
    private Long id_2;
    /**
     * Message codes posted to handler by the network callback: Success redraws the views from
     * appointment, Fail shows a toast.
     */
    private static final int Success = 1;
    private static final int Fail = 2;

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
        return R.layout.wxhome_activity_y_y_g_h_suc_info;
    }

    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = $(R.id.tv_title);
        tv_title.setText("预约挂号");
        tv_qhts = $(R.id.tv_qhts);
        tv_status = $(R.id.tv_status);
        iv_doc_header = $(R.id.iv_doc_header);
        tv_ghm = $(R.id.tv_ghm);
        iv_qrCode = $(R.id.iv_qrCode);
        tv_doc_name = $(R.id.tv_doc_name);
        tv_doc_position = $(R.id.tv_doc_position);
        tv_doc_hospital = $(R.id.tv_doc_hospital);
        tv_doc_dept = $(R.id.tv_doc_dept);
        tv_address = $(R.id.tv_address);
        tv_price = $(R.id.tv_price);
        tv_date = $(R.id.tv_date);
        tv_time = $(R.id.tv_time);
        tv_member = $(R.id.tv_member);
        tv_description = $(R.id.tv_description);
        btn_pay = $(R.id.btn_pay);
        btn_record = $(R.id.btn_record);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // getLongExtra falls back to 0 when extras exist but contain no "id" key.
        if (getIntent().getExtras() != null) {
            id_2 = getIntent().getLongExtra("id", 0);
        }
        // Hands the loaded appointment's order number to the payment route under the key "code".
        btn_pay.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("code", appointment.getOrderNumber());
            ARouterUtils.navigation("/wxpersonal/PayActivity", bundle);
        });
        // Opens the route with type 1, then finishes this screen so it is removed from the back
        // stack.
        btn_record.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            ARouterUtils.navigation("/wxpersonal/MakeAppointActivity", bundle);
            finish();
        });
    }

    /**
     * Set only by a successful reply in getInfo and read by the handler's Success branch and by
     * the pay button.
     */
    private Appointment appointment;

    @Override
    protected void onDestroy() {
        // Clears any queued Success or Fail message so none is handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not once in doBusiness, means that returning from another
        // screen, such as the payment route, shows the latest status.
        getInfo(id_2);
    }

    /**
     * Posts an encrypted lookup for one appointment, shows a loading dialog until the call ends,
     * and reports the outcome only through handler messages.
     */
    private void getInfo(Long id) {
        showLoadingDialog();
        JsonObject object1 = new JsonObject();
        object1.addProperty("id", id);
        // The body {"id": id} is wrapped with the findWxAppointmentInfo uri, and the whole bean
        // string is encrypted by EncryptUtils.enData before upload.
        ComJsonBean schedulebean = ComJsonBean.getInstance().setBody(object1).setUri(NetConstants.findWxAppointmentInfo);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(schedulebean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The reply can arrive after the screen was closed; it is then ignored so
                        // no message is posted.
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            LogUtils.printJson("-->", response.body(), "AppointmentInfo");
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            // Code 1 means success, 401 triggers a re-login without a toast, and
                            // any other code is reported as Fail.
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (code == 1) {
                                // The payload under "object" is decrypted into a JsonObject, then
                                // mapped onto Appointment.
                                JsonObject jsonObject2 = EncryptUtils.deObject(jsonObject, "object");
                                appointment = GsonUtils.JsonObjectToBean(jsonObject2, Appointment.class);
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

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (isDestroyed()) {
                            return;
                        }
                        handler.sendEmptyMessage(Fail);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Built with a Callback on the thread that creates the activity, so all view updates run where
     * the views live.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    // The QR image is hidden on every successful load, whatever the status.
                    iv_qrCode.setVisibility(View.GONE);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.ic_doc_h_d)
                            .error(R.drawable.ic_doc_h_d)
                            .centerCrop();
                    // The same doctor drawable serves as placeholder and error image, so a missing
                    // or broken icon URL still shows a default head.
                    Glide.with(YYGHSucInfoActivity.this).load(AppUtils.loadUrl(appointment.getDoctorIco()))
                            .apply(options)
                            .into(iv_doc_header);
                    tv_ghm.setText(FormatUtils.checkEmpty(appointment.getOrderNumber()));
                    tv_doc_name.setText(FormatUtils.checkEmpty(appointment.getDoctorName()));
                    tv_doc_position.setText(FormatUtils.checkEmpty(appointment.getTitle()));
                    tv_doc_hospital.setText(FormatUtils.checkEmpty(appointment.getHospitalName()));
                    tv_doc_dept.setText(FormatUtils.checkEmpty(appointment.getDepartment()));
                    tv_address.setText(FormatUtils.checkEmpty(appointment.getSectionArea()));
                    tv_price.setText(FormatUtils.money_CN(appointment.getRegistrationFee()));
                    tv_date.setText(FormatUtils.checkEmpty(appointment.getAppointmentTime()));
                    // Joins start and end with a dash, e.g. "08:00" and "08:30" give
                    // "08:00-08:30".
                    tv_time.setText(FormatUtils.checkEmpty(appointment.getTimeStart()) + "-" + FormatUtils.checkEmpty(appointment.getTimeEnd()));
                    String name = FormatUtils.checkEmpty(appointment.getMemberName());
                    String gender = AppUtils.getGender(appointment.getGender());

                    String age = FormatUtils.checkEmpty(appointment.getAge());
                    // Produces a line such as "name | gender | 30岁"; the gender text comes from
                    // AppUtils.getGender.
                    tv_member.setText(name + " | " + gender + " | " + age + "岁");
                    tv_description.setText(FormatUtils.checkEmpty(appointment.getDescription(), "无"));
                    // Builds the pickup tip from the appointment date and end time, so the
                    // deadline shown is the end of the booked slot.
                    String string = StringUtils.builder("取号提示：请于 ", FormatUtils.checkEmpty(appointment.getAppointmentTime())
                            , " ", FormatUtils.checkEmpty(appointment.getTimeEnd())
                            , " 前携带有效身份证或就诊卡按时到医院取号缴费，逾期作废。祝您早日康复。");
                    // The colour span from 0 to 5 covers the leading label 取号提示：, which is five
                    // characters.
                    tv_qhts.setText(StringDesignUtil.getSpannableStringBuilder(string, Color.parseColor("#26c193"), 0, 5));
                    // Statuses 0 to 9 each get their own label, and any other value shows 订单超时;
                    // only status 1 makes the pay button visible.
                    if (appointment.getStatus() == 0) {
                        tv_status.setText("预约成功");
                        btn_pay.setVisibility(View.GONE);
                    } else if (appointment.getStatus() == 1) {
                        tv_status.setText("待支付");
                        btn_pay.setVisibility(View.VISIBLE);
                    } else if (appointment.getStatus() == 2) {
                        tv_status.setText("已取消");
                        btn_pay.setVisibility(View.GONE);
                    } else if (appointment.getStatus() == 3) {
                        tv_status.setText("已完成");
                        btn_pay.setVisibility(View.GONE);
                    } else if (appointment.getStatus() == 4) {
                        tv_status.setText("已爽约");
                        btn_pay.setVisibility(View.GONE);
                    } else if (appointment.getStatus() == 5) {
                        tv_status.setText("已退号");
                        btn_pay.setVisibility(View.GONE);
                    } else if (appointment.getStatus() == 6) {
                        tv_status.setText("退款中");
                        btn_pay.setVisibility(View.GONE);
                    } else if (appointment.getStatus() == 7) {
                        tv_status.setText("待就诊");
                        btn_pay.setVisibility(View.GONE);
                    } else if (appointment.getStatus() == 8) {
                        tv_status.setText("就诊中");
                        btn_pay.setVisibility(View.GONE);
                    } else if (appointment.getStatus() == 9) {
                        tv_status.setText("挂号中");
                        btn_pay.setVisibility(View.GONE);
                    } else {
                        tv_status.setText("订单超时");
                        btn_pay.setVisibility(View.GONE);
                    }
                    // The record button appears only for status 0, the 预约成功 case.
                    if (appointment.getStatus() == 0) {
                        btn_record.setVisibility(View.VISIBLE);
                    } else {
                        btn_record.setVisibility(View.GONE);
                    }
                    break;
                case Fail:
                    // Shown for a non-success code, a parse failure or a network error alike.
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
            }
            return true;
        }
    });
}
