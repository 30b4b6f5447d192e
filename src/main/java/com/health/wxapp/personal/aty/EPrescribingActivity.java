/*
 * Loads one prescription order from the server, shows its details and offers actions that depend
 * on the order's status code. doBusiness reads clinicId from the Intent and fetches the pay-type
 * dictionary once, while onResume fetches the order again every time the screen comes to the
 * foreground. Every request wraps a URI and a JSON body in ComJsonBean, encrypts it with
 * EncryptUtils and posts it with the stored token. A reply with code 1 carries an encrypted
 * "object" that is decrypted, and code 401 calls AppUtils.reLogin. The order and dictionary
 * callbacks store their results in fields and post messages to handler, which does the view
 * updates; either lookup may finish first.
 */
package com.health.wxapp.personal.aty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.ElectronicPrescriptionAdapter;
import com.health.wxapp.personal.bean.DictBean;
import com.health.wxapp.personal.bean.Prescription;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.QRCodeUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.RecycleViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * Expects a long "clinicId" extra naming the order to show; the status buttons can open
 * AdvancePaymentAty or LogisticsActivity with that order's ids.
 */
public class EPrescribingActivity extends BaseStatusAty {
    private TextView tv_title;
    private ImageView iv_back;

    private TextView tv_hospital, tv_status;

    private TextView tv_mzh;
    private TextView tv_dzcfh;
    private TextView tv_name;
    private TextView tv_gender;
    private TextView tv_age;
    private TextView tv_phone;
    private TextView tv_idCard;
    private TextView tv_address;
    private TextView tv_dept;
    private TextView tv_doctor;
    private TextView tv_assessment;
    private TextView tv_payType;
    private TextView tv_time;

    /**
     * iv_qrCode shows a QR code built from the prescription number, and iv_cfDoc and iv_checkDoc
     * show the two signature images from the order.
     */
    private ImageView iv_qrCode, iv_cfDoc, iv_checkDoc;

    private Button btn_go;
    private RecycleViewForScroll rcy_drugs;

    /**
     * Created once in initView; each order load only replaces its data through setData, so the
     * list refreshes without a new adapter.
     */
    private ElectronicPrescriptionAdapter adapter;

    /**
     * Null until the first successful getInfo reply. It is written on the network callback and
     * read by handler and by the button actions, so tuifei and shouhuo depend on it being loaded.
     */
    private Prescription prescription;
    /**
     * Stays 0 when the Intent has no extras at all, and becomes -1 when extras exist but lack
     * "clinicId"; either value is still sent to the server by getInfo.
     */
    private long clinicId;
    /**
     * Null until getDict succeeds; both handler branches check for null before matching pay types
     * against it.
     */
    private List<DictBean> payTypeList;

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
        return R.layout.wxpersonal_activity_e_prescribing;
    }

    /**
     * Only binds views and wires static behaviour here; nothing in this method depends on server
     * data, because no request has been made yet.
     */
    @Override
    protected void initView() {
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = $(R.id.tv_title);
        tv_title.setText("电子处方");

        tv_status = $(R.id.tv_status);

        tv_hospital = $(R.id.tv_hospital);

        tv_mzh = $(R.id.tv_mzh);
        tv_dzcfh = $(R.id.tv_dzcfh);
        tv_name = $(R.id.tv_name);
        tv_gender = $(R.id.tv_gender);
        tv_age = $(R.id.tv_age);
        tv_phone = $(R.id.tv_phone);
        tv_idCard = $(R.id.tv_idCard);
        tv_address = $(R.id.tv_address);
        tv_payType = $(R.id.tv_payType);
        tv_dept = $(R.id.tv_dept);
        tv_doctor = $(R.id.tv_doctor);
        tv_assessment = $(R.id.tv_assessment);
        tv_time = $(R.id.tv_time);

        iv_qrCode = $(R.id.iv_qrCode);
        iv_cfDoc = $(R.id.iv_cfDoc);
        iv_checkDoc = $(R.id.iv_checkDoc);

        rcy_drugs = $(R.id.rcy_drugs);
        btn_go = $(R.id.btn_go);
        rcy_drugs.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ElectronicPrescriptionAdapter(this);
        rcy_drugs.setAdapter(adapter);

    }

    /**
     * Reads the order id and starts the dictionary lookup; the order itself is fetched in
     * onResume, not here.
     */
    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            // getLongExtra with the -1 default is only reached when some extras exist, so a
            // missing Bundle leaves the field at its default of 0.
            clinicId = getIntent().getLongExtra("clinicId", -1L);
        }
        getDict();
    }

    /**
     * Refetching on every resume means that after returning from the payment or logistics screens
     * the status, buttons and details are rebuilt from fresh server data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getInfo(clinicId);
    }

    /**
     * The loading dialog shown first is closed in onFinish, which runs whether the request
     * succeeds or fails. Parsed results are handed to handler instead of being applied to views in
     * the callback.
     */
    private void getInfo(Long orderId) {
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clinicId", orderId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findOrderExamineById)
                .setBody(jsonObject);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The reply can arrive after the user has left the screen; returning here
                        // avoids storing data and posting a message for an activity that no longer
                        // exists.
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            LogUtils.printJson("-->", response.body(), "OrderExamine");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            // A missing or non-numeric "code" throws and lands in the catch below,
                            // which reports the same failure as an unexpected code.
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (code == 1) {
                                // Only a code 1 reply is decrypted; the decrypted object is mapped
                                // onto Prescription before the Success message is posted.
                                JsonObject deObject = EncryptUtils.deObject(rootJsonObject, "object");
                                prescription = GsonUtils.JsonObjectToBean(deObject, Prescription.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                // A 401 reply posts no message, so the screen keeps whatever it
                                // showed before.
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
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Fetches the dictionary of type "YBLX", which handler uses to turn the order's raw pay-type
     * value into a display name. It shows no loading dialog, and on any failure payTypeList stays
     * null, so the raw value remains on screen.
     */
    private void getDict() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("dictType", "YBLX");

        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findDictByType)
                .setBody(jsonObject);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (code == 1) {
                                // The payload here is an array, so deArray is used rather than
                                // deObject, and each element is mapped to a DictBean.
                                JsonArray deArray = EncryptUtils.deArray(rootJsonObject, "object");
                                payTypeList = GsonUtils.JsonArrayToListBean(deArray, DictBean.class);
                                handler.sendEmptyMessage(getDictSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Posts the loaded order's orderNumber to the orapplyRefund URI. It is only wired to btn_go2
     * for status 7, which is set after prescription is loaded, so the field is non-null when it
     * runs.
     */
    private void tuifei() {
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderNumber", prescription.getOrderNumber());
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.orapplyRefund)
                .setBody(jsonObject);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (code == 1) {
                                // Success only shows a toast and does not reload the order; the
                                // new status appears on the next getInfo, such as the one on
                                // resume.
                                ToastUtils.showShortToastSafe("退款提交申请成功，请耐心等待");
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                // For codes other than 1 and 401 the server's own "message" text
                                // is shown; if that key is missing, the exception is only logged.
                                String message = GsonUtils.getKeyValue(rootJsonObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * Posts the order's clinicId and examineId to the takeDeliveryGoods URI without a loading
     * dialog, and is wired to btn_go1 only for status 7.
     */
    private void shouhuo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clinicId", prescription.getClinicId());
        jsonObject.addProperty("examineId", prescription.getExamineId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.takeDeliveryGoods)
                .setBody(jsonObject);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (code == 1) {
                                ToastUtils.showShortToastSafe("收货成功");
                                // Reloading the order after a successful call lets handler rebuild
                                // the status text and hide btn_go1 and btn_go2 once the server
                                // reports status 8.
                                getInfo(clinicId);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Message codes sent by the network callbacks: Success and Fail come only from getInfo, and
     * getDictSuccess comes only from getDict.
     */
    private static final int Success = 1, Fail = 2, getDictSuccess = 3;
    /**
     * Built in a field initializer with the no-Looper constructor, so it uses the Looper of the
     * thread that constructs the activity, and all view updates run there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case Success:
                    // Status codes not listed below leave tv_status and the buttons as an earlier
                    // load set them.
                    switch (prescription.getStatusCode()) {
                        case 0:
                            tv_status.setText("订单状态：诊疗中");
                            break;
                        case 1:
                            tv_status.setText("订单状态：驳回");
                            break;
                        case 2:
                            tv_status.setText("订单状态：待审核");
                            break;
                        case 3:
                            tv_status.setText("订单状态：待复审");
                            break;
                        case 4:
                            tv_status.setText("订单状态：待支付");
                            btn_go.setText("立即支付");
                            btn_go.setVisibility(View.VISIBLE);
                            // The listener reads the prescription field when clicked, so after a
                            // reload it uses the latest clinicId.
                            btn_go.setOnClickListener(view -> {
                                Intent intent = new Intent(EPrescribingActivity.this, AdvancePaymentAty.class);
                                intent.putExtra("clinicId", prescription.getClinicId());
                                startActivity(intent);
                            });
                            break;
                        case 5:
                            tv_status.setText("订单状态：待取药");
                            btn_go.setVisibility(View.GONE);
                            break;
                        case 6:
                            tv_status.setText("订单状态：待配送");
                            btn_go.setVisibility(View.GONE);

                            break;
                        case 7:
                            // Only status 7 shows btn_go1 and btn_go2; they are found by id here
                            // and bound to shouhuo and tuifei, while btn_go opens logistics with
                            // both ids.
                            $(R.id.btn_go1).setVisibility(View.VISIBLE);
                            $(R.id.btn_go2).setVisibility(View.VISIBLE);
                            btn_go.setText("查看物流");
                            btn_go.setVisibility(View.VISIBLE);
                            tv_status.setText("订单状态：待收货");
                            btn_go.setOnClickListener(view -> {
                                Intent intent = new Intent();
                                intent.putExtra("clinicId", prescription.getClinicId());
                                intent.putExtra("examineId", prescription.getExamineId());
                                intent.setClass(EPrescribingActivity.this, LogisticsActivity.class);
                                startActivity(intent);
                            });
                            $(R.id.btn_go2).setOnClickListener(
                                    view -> {
                                        tuifei();
                                    }
                            );
                            $(R.id.btn_go1).setOnClickListener(
                                    view -> {
                                        shouhuo();
                                    }
                            );
                            break;
                        case 8:
                            tv_status.setText("订单状态：已完成");
                            // Statuses 8 and 11 hide the two extra buttons, so after shouhuo or
                            // tuifei succeeds the next reload removes them.
                            $(R.id.btn_go1).setVisibility(View.GONE);
                            $(R.id.btn_go2).setVisibility(View.GONE);

                            break;
                        case 9:
                            tv_status.setText("订单状态：已作废");
                            break;
                        case 10:
                            tv_status.setText("订单状态：无效处方");
                            break;
                        case 11:
                            tv_status.setText("订单状态：已退费");
                            $(R.id.btn_go1).setVisibility(View.GONE);
                            $(R.id.btn_go2).setVisibility(View.GONE);

                            break;
                        case 12:
                            tv_status.setText("订单状态：审核中");
                            break;
                        case 13:
                            tv_status.setText("订单状态：超时未支付");
                            break;
                        case 99:
                            tv_status.setText("订单状态：退费申请中");
                            break;
                    }
                    tv_hospital.setText(FormatUtils.checkEmpty(prescription.getHospitalName()));

                    tv_mzh.setText(FormatUtils.checkEmpty(prescription.getClinicNumber()));
                    tv_dzcfh.setText(FormatUtils.checkEmpty(prescription.getRxNumber()));
                    tv_name.setText(FormatUtils.checkEmpty(prescription.getName()));
                    tv_gender.setText(AppUtils.getGender(prescription.getGender()));
                    tv_age.setText(prescription.getAge() + "岁");
                    tv_phone.setText(FormatUtils.checkEmpty(prescription.getTelephone()));
                    tv_idCard.setText(FormatUtils.checkEmpty(prescription.getIdcard()));
                    tv_address.setText(FormatUtils.checkEmpty(prescription.getAddress()));
                    // The raw pay-type value is shown first and is only replaced when the
                    // dictionary has a match; for example, a raw value "2" with a DictBean whose
                    // dictValue is "2" ends up showing that bean's dictName.
                    tv_payType.setText(FormatUtils.checkEmpty(prescription.getPaytypeName()));
                    tv_dept.setText(FormatUtils.checkEmpty(prescription.getDoctorDeptName()));
                    tv_doctor.setText(FormatUtils.checkEmpty(prescription.getDoctorName()));
                    tv_assessment.setText(FormatUtils.checkEmpty(prescription.getAssessmentcontent()));
                    tv_time.setText(FormatUtils.checkEmpty(prescription.getCreatetime()));

                    // Show the dictionary name of the pay type when a matching entry is known
                    if (payTypeList != null && payTypeList.size() > 0) {
                        for (DictBean bean : payTypeList) {
                            // The break keeps the first matching entry if the dictionary holds
                            // duplicate values.
                            if (bean.getDictValue().equals(FormatUtils.checkEmpty(prescription.getPaytypeName()))) {
                                tv_payType.setText(FormatUtils.checkEmpty(bean.getDictName()));
                                break;
                            }
                        }
                    }


                    // Replaces the drug list with this order's entries on every reload.
                    adapter.setData(prescription.getRpList());
                    // One option set serves both signature images: the same mipmap is the
                    // placeholder and the error image, and each image is loaded at original size
                    // and then centre-cropped into its view.
                    RequestOptions optionsCF = new RequestOptions()
                            .placeholder(R.mipmap.ic_qianmingchu)
                            .error(R.mipmap.ic_qianmingchu)
                            .override(Target.SIZE_ORIGINAL)
                            .centerCrop();
                    Glide.with(EPrescribingActivity.this)
                            .load(AppUtils.loadUrl(prescription.getPrescriptionSignature()))
                            .apply(optionsCF)
                            .into(iv_cfDoc);

                    Glide.with(EPrescribingActivity.this)
                            .load(AppUtils.loadUrl(prescription.getPrescriptionReview()))
                            .apply(optionsCF)
                            .into(iv_checkDoc);

                    // Encodes the prescription number as a 100 by 100 pixel bitmap and hands it to
                    // Glide like any other image source.
                    Bitmap bitmap = QRCodeUtils.createQRCodeBitmap(prescription.getRxNumber(), 100, 100);
                    Glide.with(EPrescribingActivity.this)
                            .load(bitmap)
                            .into(iv_qrCode);
                    break;
                case getDictSuccess:
                    // The dictionary may arrive after the order details were shown; translate the
                    // pay type now if details are already loaded.
                    if (prescription != null && payTypeList != null) {
                        for (DictBean bean : payTypeList) {
                            if (bean.getDictValue().equals(FormatUtils.checkEmpty(prescription.getPaytypeName()))) {
                                tv_payType.setText(FormatUtils.checkEmpty(bean.getDictName()));
                                break;
                            }
                        }
                    }
                    break;
                // Reached when getInfo gets a code other than 1 or 401, or when parsing its reply
                // throws.
                case Fail:
                    ToastUtils.showShortToastSafe("查询失败");
                    break;
            }

            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    });

}
