/*
 * Checkout screen for a reviewed prescription. The patient picks a nearby pharmacy, chooses store
 * pickup ("门店自取") or logistics delivery ("物流配送"), sees the total, creates a payment order and
 * moves on to the payment page. doBusiness loads the prescription through getInfo and, from the
 * device location, the pharmacy list through getPharmacy. Choosing a pharmacy sets hospitalId,
 * paymentId and drugPrice, then clears the pickup type. Choosing delivery loads the default
 * address and then the fees. The network callbacks store their results in fields and post codes to
 * the handler, which updates the views. Once an order number exists, onResume asks whether the
 * order is paid and closes the screen when it is.
 */
package com.health.wxapp.personal.aty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.ElectronicPrescriptionAdapter;
import com.health.wxapp.personal.adapter.PharmacyRcyAdapter;
import com.health.wxapp.personal.bean.Address;
import com.health.wxapp.personal.bean.DistributionFee;
import com.health.wxapp.personal.bean.Pharmacy;
import com.health.wxapp.personal.bean.Prescription;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.Arith;
import com.health.zc.commonlibrary.utils.DialogUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LocationUtil;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.utils.Utils;
import com.health.zc.commonlibrary.widget.CommonDialog;
import com.health.zc.commonlibrary.widget.CommonPopWindow;
import com.health.zc.commonlibrary.widget.RecycleViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the popup view-click listener so that getChildView can fill the pharmacy popup opened
 * from the pharmacy field.
 */
public class AdvancePaymentAty extends BaseStatusAty implements CommonPopWindow.ViewClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_yaodian;
    private EditText et_type;
    private RecycleViewForScroll rcy_drugs;
    private TextView tv_drugPrice;
    private TextView tv_money;
    private LinearLayout ll_transport;
    private LinearLayout ll_address;
    private LinearLayout ll_add;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private RelativeLayout rl_person;
    private TextView tv_transportPrice;
    private Button btn_pay;
    private ElectronicPrescriptionAdapter adapter;
    private long clinicId;
    private Prescription prescription;
    /**
     * Message codes posted to the handler: prescription loaded, address available, address lookup
     * failed, fees loaded and order created.
     */
    private static final int Success = 1;
    private static final int getAddress = 2;
    private static final int FailAddress = 3;
    private static final int getTransFeeSuccess = 4;
    private static final int OrderPay = 5;
    /**
     * Built with the Callback constructor, so the handler uses the looper of the thread that
     * constructs the Activity. Every view update requested by a network callback goes through this
     * switch.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case Success:
                    // Fills the drug list from the prescription that getInfo stored just before
                    // posting Success.
                    adapter.setData(prescription.getRpList());
                    break;
                case getAddress:
                    // An address result that arrives after the user has switched back to pickup is
                    // ignored, so the delivery fields are not filled again.
                    if (!"物流配送".equals(et_type.getText().toString())) {
                        break;
                    }
                    // The address is null when the server object or the picker's "data" extra did
                    // not yield one; in that case only the "add address" prompt is shown.
                    if (address != null) {
                        ll_add.setVisibility(View.GONE);
                        rl_person.setVisibility(View.VISIBLE);
                        tv_name.setText(address.getName());
                        tv_phone.setText(address.getPhoneNumber());
                        // The four address parts are joined with no separator, each passed through
                        // FormatUtils.checkEmpty first.
                        tv_address.setText(FormatUtils.checkEmpty(address.getProvince()) + FormatUtils.checkEmpty(address.getCity()) + FormatUtils.checkEmpty(address.getArea()) + FormatUtils.checkEmpty(address.getDetail()));
                        // receiverId must be set before getFee, because getFee sends it as the
                        // receiver of the delivery.
                        receiverId = address.getId();
                        getFee();
                    }else{
                        ll_add.setVisibility(View.VISIBLE);
                        rl_person.setVisibility(View.GONE);
                    }
                    break;
                // Shows the add prompt but leaves rl_person as it was.
                case FailAddress:
                    ll_add.setVisibility(View.VISIBLE);
                    break;
                case getTransFeeSuccess:
                    // Fees that arrive after a switch to pickup are dropped, so the pickup total
                    // keeps only the drug price.
                    if (!"物流配送".equals(et_type.getText().toString())) {
                        break;
                    }
                    // Sums every fee row into transPrice through Arith.add. For example, fees of
                    // 5.0 and 3.5 give 8.5, and with a drugPrice of 20.0 the total becomes
                    // money_CN(28.5) without the "¥". If the list is empty, transPrice is 0 and
                    // the freight label keeps its old text.
                    transPrice = 0.0;
                    if(distributionFees != null && distributionFees.size() > 0){
                        for(int i = 0; i < distributionFees.size(); i++){
                            transPrice = Arith.add(transPrice, distributionFees.get(i).getDistributionFee());
                        }
                        tv_transportPrice.setText(FormatUtils.money_CN(transPrice));
                    }
                    // tv_money shows only the number, so the currency sign produced by money_CN is
                    // stripped.
                    tv_money.setText(FormatUtils.money_CN(Arith.add(transPrice, drugPrice)).replace("¥", ""));
                    break;
                case OrderPay:
                    Bundle bundle = new Bundle();
                    // The order number goes to the payment route under "code". It also stays in
                    // the field so that onResume can check payment when the user comes back.
                    bundle.putString("code", orderNumber);
                    ARouterUtils.navigation("/wxpersonal/PayActivity", bundle);
                    break;
            }
            return true;
        }
    });

    private Address address;
    /**
     * Starts as an empty list, so a popup opened before getPharmacy answers shows no pharmacies.
     * getPharmacy replaces the list instead of filling it.
     */
    private List<Pharmacy> pharmacys = new ArrayList<>();
    /**
     * Null until getFee succeeds; the handler checks for null before summing.
     */
    private List<DistributionFee> distributionFees;
    /**
     * transPrice and drugPrice are the two terms of the displayed total. Pickup resets transPrice
     * to 0, and choosing a pharmacy sets drugPrice.
     */
    private double transPrice = 0.00;
    private double drugPrice = 0.00;

    /**
     * Boxed and null until a pharmacy (hospitalId, paymentId) or an address (receiverId) is
     * chosen. Gson's addProperty writes a null Number as JSON null, so createOrder and getFee send
     * null for anything unset.
     */
    private Long hospitalId;
    private Long paymentId;
    private Long receiverId;

    /**
     * Set by createOrder on success. Until then onResume does no payment check.
     */
    private String orderNumber;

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
        return R.layout.wxpersonal_advance_payment_aty;
    }

    @Override
    protected void initView() {
        iv_back =  $(R.id.iv_back);
        iv_back.setOnClickListener(view -> {
            finish();
        });
        tv_title =  $(R.id.tv_title);
        tv_title.setText("预支付");
        et_yaodian =  $(R.id.et_yaodian);
        et_type =  $(R.id.et_type);
        rcy_drugs =  $(R.id.rcy_drugs);
        tv_drugPrice =  $(R.id.tv_drugPrice);
        tv_money =  $(R.id.tv_money);
        ll_transport =  $(R.id.ll_transport);
        ll_address =  $(R.id.ll_address);
        ll_add =  $(R.id.ll_add);
        tv_name =  $(R.id.tv_name);
        tv_phone =  $(R.id.tv_phone);
        tv_address =  $(R.id.tv_address);
        rl_person =  $(R.id.rl_person);
        tv_transportPrice =  $(R.id.tv_transportPrice);
        btn_pay =  $(R.id.btn_pay);
        // The layout manager is attached before the adapter; the list stays empty until the
        // Success message supplies the prescription rows.
        rcy_drugs.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ElectronicPrescriptionAdapter(this);
        rcy_drugs.setAdapter(adapter);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Without extras clinicId keeps its default of 0, and that 0 is sent to getInfo,
        // getPharmacy, getFee and createOrder.
        if(getIntent().getExtras() != null){
            clinicId = getIntent().getLongExtra("clinicId", 0);
        }
        getInfo(clinicId);
        // A first location lookup loads the pharmacy list in the background, so the popup usually
        // has data when it is first opened.
        LocationUtil.getCurrentLocation(this, new LocationUtil.LocationCallBack() {
            @Override
            public void onSuccess(Location location) {
                getPharmacy(location.getLongitude(), location.getLatitude());
            }
            @Override
            public void onFail(String message) {
                ToastUtils.showShortToastSafe(message);
            }
        });
        // When AppUtils.isOPen reports the location service off, only a dialog is shown and no
        // popup opens.
        et_yaodian.setOnClickListener(view -> {
            if(!AppUtils.isOPen(Utils.getContext())){
                CommonDialog commonDialog = new CommonDialog(this, "系统定位服务已关闭", "请打开定位服务，以便准确查看附近药店", 2);
                commonDialog.show();
                return;
            }
            // The list is requested again, but the popup is built at once below. getChildView
            // hands the adapter whatever list the field holds at that moment, so a newer list
            // assigned later does not appear in a popup that is already open.
            LocationUtil.getCurrentLocation(this, new LocationUtil.LocationCallBack() {
                @Override
                public void onSuccess(Location location) {
                    getPharmacy(location.getLongitude(), location.getLatitude());
                }
                @Override
                public void onFail(String message) {
                    ToastUtils.showShortToastSafe(message);
                }
            });
            CommonPopWindow.newBuilder()
                    .setView(R.layout.wxpersonal_address_popup)
                    .setAnimationStyle(R.style.popup_style)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnClickListener(this)
                    .setBackgroundDarkEnable(true)
                    .setBackgroundAlpha(0.7f)
                    .setBackgroundDrawable(new ColorDrawable(999999))
                    .build(this)
                    .showAsBottom(et_yaodian);
        });
        // The pickup type can only be chosen after a pharmacy, because fees and the order both
        // need that pharmacy's hospitalId.
        et_type.setOnClickListener(view -> {
            if(TextUtils.isEmpty(et_yaodian.getText().toString())){
                ToastUtils.showShortToastSafe("请先选择药店");
                return;
            }
            ArrayList<String> list = new ArrayList<>();
            list.add("门店自取");
            list.add("物流配送");
            // The dialog gets et_type itself; the TextWatcher below reacts to whatever text ends
            // up in the field.
            DialogUtils.showButtonSelectDialog(this, list, et_type, "取药方式");
        });
        // Central switch between the two pickup modes. It also fires when selecting a pharmacy
        // clears et_type to "", which takes the non-delivery branch.
        et_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Delivery shows the freight and address sections and starts the chain
                // getDefAddress → getAddress message → getFee → getTransFeeSuccess message, which
                // builds the total.
                if("物流配送".equals(editable.toString())){
                    ll_transport.setVisibility(View.VISIBLE);
                    ll_address.setVisibility(View.VISIBLE);
                    getDefAddress();
                }else{
                    ll_transport.setVisibility(View.GONE);
                    ll_address.setVisibility(View.GONE);
                    // Any other text, including "", drops the freight and the receiver, so
                    // createOrder then sends a null addrId and the total falls back to the drug
                    // price alone.
                    transPrice = 0.00;
                    receiverId = null;
                    tv_money.setText(FormatUtils.money_CN(Arith.add(transPrice, drugPrice)).replace("¥", ""));
                }
            }
        });
        // Opens the address picker with request code 101; the chosen address comes back through
        // onActivityResult.
        ll_address.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("from", 1);
            intent.setClass(this, SetFragmentActivity.class);
            startActivityForResult(intent, 101);
        });
        // Paying needs both a pharmacy and a pickup type; if either is blank the tap does nothing
        // and shows no message.
        btn_pay.setOnClickListener(view -> {
            if(TextUtils.isEmpty(et_yaodian.getText().toString().trim())){
                return;
            }
            if(TextUtils.isEmpty(et_type.getText().toString().trim())){
                return;
            }
            createOrder();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, where orderNumber is still null and
        // nothing is sent. After the payment page returns, it checks the order and closes this
        // screen once payment is confirmed.
        if(!TextUtils.isEmpty(orderNumber)){
            getPayInfo(orderNumber);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the Intent is then expected to be non-null.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The picked address replaces the default one and goes through the same
                    // getAddress path, so the receiver and the freight are recalculated.
                    address = (Address) data.getSerializableExtra("data");
                    handler.sendEmptyMessage(getAddress);
                    break;
            }

        }
    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId) {
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        RecyclerView rcy_phy = view.findViewById(R.id.rcy_phy);
        rcy_phy.setLayoutManager(new LinearLayoutManager(this));
        PharmacyRcyAdapter adapter = new PharmacyRcyAdapter(this, pharmacys);
        rcy_phy.setAdapter(adapter);
        // Choosing a pharmacy stores its price and IDs, then clears et_type. drugPrice is assigned
        // before setText(""), so the watcher's reset computes the total with the new price. For
        // example, a pharmacy whose drug total is 36.8 leaves tv_money at money_CN(36.8) with the
        // "¥" removed, and the pickup mode must be chosen again.
        adapter.setOnItemClick(pharmacy -> {
            et_yaodian.setText(pharmacy.getOrgName());
            tv_drugPrice.setText(FormatUtils.money_CN(pharmacy.getDrugTotalPrices()));
            hospitalId = pharmacy.getHospitalId();
            tv_money.setText(FormatUtils.money_CN(pharmacy.getDrugTotalPrices()).replace("¥", ""));
            drugPrice = pharmacy.getDrugTotalPrices();
            paymentId = pharmacy.getPaymentId();
            et_type.setText("");
            mPopupWindow.dismiss();
        });
        iv_close.setOnClickListener(view1 -> mPopupWindow.dismiss());
    }

    /**
     * Loads the prescription for the clinic. The loading dialog opens here and closes in onFinish
     * whatever the outcome.
     */
    private void getInfo(Long clinicId){
        showLoadingDialog();
        JsonObject object = new JsonObject();
        object.addProperty("clinicId", clinicId);
        ComJsonBean bean = ComJsonBean.getInstance()
                .setUri(NetConstants.findOrderExamineById)
                .setBody(object);
        // Every API call here follows the same pattern: a ComJsonBean with the endpoint and body,
        // encrypted by EncryptUtils.enData, posted with the stored token as Authorization.
        PostRequest postRequest = OkGo.<String>post("https://api.clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());
        postRequest.upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JsonObject rootObject = null;
                        try {
                            LogUtils.printJson("-->", response.body(), "OrderExamine");
                            rootObject = GsonUtils.getRootJsonObject(response.body());
                            // Response codes: 1 means success, and the "object" field is
                            // decrypted. 401 sends the user to log in again. Any other code shows
                            // the server "message". Parse errors are only printed, and nothing is
                            // posted to the handler.
                            int code = GsonUtils.getKeyValue(rootObject, "code").getAsInt();
                            if(code == 1){
                                JsonObject jsonObject = EncryptUtils.deObject(rootObject, "object");
                                prescription = GsonUtils.JsonObjectToBean(jsonObject, Prescription.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401){
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(rootObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e){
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
     * Sends the clinic and the coordinates with an empty cityCode. On success it replaces the
     * pharmacy list.
     */
    private void getPharmacy(double longitude, double latitude){
        JsonObject object = new JsonObject();
        object.addProperty("clinicId", clinicId);
        object.addProperty("longitude", longitude);
        object.addProperty("latitude", latitude);
        object.addProperty("cityCode", "");
        ComJsonBean bean = ComJsonBean.getInstance()
                .setUri(NetConstants.findPharmacy)
                .setBody(object);
        PostRequest postRequest = OkGo.<String>post("https://api.clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());

        postRequest.upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JsonObject rootObject = null;
                        try {
                            LogUtils.printJson("-->", response.body(), "OrderExamine");
                            rootObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootObject, "code").getAsInt();
                            if (code == 1) {
                                JsonArray jsonArray = EncryptUtils.deArray(rootObject, "object");
                                pharmacys =GsonUtils.JsonArrayToListBean(jsonArray, Pharmacy.class);
                                // The pharmacy list is not pushed to any view here. It is read
                                // when the popup builds its adapter.
                            }else if (code == 401){
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(rootObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The request carries no body beyond the endpoint. Only the failure branch posts FailAddress;
     * a parse error leaves the address section as it was.
     */
    private void getDefAddress(){
        ComJsonBean bean = ComJsonBean.getInstance()
                .setUri(NetConstants.findStatusByUid);
        PostRequest postRequest = OkGo.<String>post("https://api.clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());

        postRequest.upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JsonObject rootObject = null;
                        try {
                            LogUtils.printJson("-->", response.body(), "OrderExamine");
                            rootObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootObject, "code").getAsInt();
                            if (code == 1) {
                                JsonObject jsonObject = EncryptUtils.deObject(rootObject, "object");
                                address = GsonUtils.JsonObjectToBean(jsonObject, Address.class);
                                handler.sendEmptyMessage(getAddress);
                            }else if (code == 401){
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(rootObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                                handler.sendEmptyMessage(FailAddress);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Without a loaded prescription there is no examineId, so no order is created.
     */
    private void createOrder(){
        if (prescription == null) {
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("paymentId", paymentId);
        object.addProperty("clinicId", clinicId);
        object.addProperty("examineId", prescription.getExamineId());
        object.addProperty("hospitalId", hospitalId);
        object.addProperty("addrId", receiverId);
        // The pickup type is sent from et_type's tag, not from its text, with "0" passed to
        // FormatUtils.checkEmpty as the fallback.
        object.addProperty("takeMedicineType", FormatUtils.checkEmpty(et_type.getTag(), "0"));
        ComJsonBean bean = ComJsonBean.getInstance()
                .setUri(NetConstants.toPayment)
                .setBody(object);
        PostRequest postRequest = OkGo.<String>post("https://api.clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());

        postRequest.upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JsonObject rootObject = null;
                        try {
                            LogUtils.printJson("-->", response.body(), "OrderExamine");
                            rootObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootObject, "code").getAsInt();
                            if (code == 1) {
                                JsonObject jsonObject = EncryptUtils.deObject(rootObject, "object");
                                // The order number is stored before the message is posted, so both
                                // the handler's navigation and the later onResume check can read
                                // it.
                                orderNumber = GsonUtils.getKeyValue(jsonObject, "orderNumber").getAsString();
                                handler.sendEmptyMessage(OrderPay);
                            }else if (code == 401){
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(rootObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests delivery fees for the chosen pharmacy and receiver. The handler sums the returned
     * rows into transPrice.
     */
    private void getFee(){
        JsonObject object = new JsonObject();
        object.addProperty("clinicId", clinicId);
        object.addProperty("hospitalId", hospitalId);
        object.addProperty("receiverId", receiverId);
        ComJsonBean bean = ComJsonBean.getInstance()
                .setUri(NetConstants.findDistributionFeeListByVo)
                .setBody(object);
        PostRequest postRequest = OkGo.<String>post("https://api.clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());

        postRequest.upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JsonObject rootObject = null;
                        try {
                            LogUtils.printJson("-->", response.body(), "OrderExamine");
                            rootObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootObject, "code").getAsInt();
                            if (code == 1) {
                                JsonArray array = EncryptUtils.deArray(rootObject, "object");
                                distributionFees = GsonUtils.JsonArrayToListBean(array, DistributionFee.class);
                                handler.sendEmptyMessage(getTransFeeSuccess);
                            }else if (code == 401){
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(rootObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Checks whether the order was paid. Unlike the other calls, the body is the bare orderNumber
     * object, not wrapped in ComJsonBean, and it goes to a separate payment endpoint.
     */
    private void getPayInfo(String code){
        JsonObject object = new JsonObject();
        object.addProperty("orderNumber", code);
        PostRequest postRequest = OkGo.post("https://pay.clinic.example/weixinapi/zchealth/order/findNotifyPayment")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .headers("WXAPP-USER", null)
                .headers("FORM-ENCODE", "");
        postRequest.upJson(EncryptUtils.enData(object.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JsonObject rootObject = null;
                        try {
                            LogUtils.printJson("-->", response.body(), "notifyPayment");
                            rootObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootObject, "code").getAsInt();
                            if (code == 1) {
                                // A confirmed payment closes the checkout screen. Any other code
                                // shows a message, and the check runs again on the next resume.
                                finish();
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(rootObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 定位权限
     */
    private void getLocation() {
        //检测权限
        List<String> permissionList = new ArrayList<>();
        //定位精确位置
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionList.size() == 0) {
            //有权限，获取经纬度
            getLocationLL();
        } else {
            //请求权限方法
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
            requestPermissions(permissions, 2);
            Log.d("*************", "没有定位权限");
        }
    }

    @SuppressLint("MissingPermission")
    private void getLocationLL() {
        Log.d("*************", "获取定位权限1 - 开始");
        Location mlocation = getLastKnownLocation();
        if(mlocation != null){
            getPharmacy(mlocation.getLongitude(), mlocation.getLatitude());
            String x = "纬度："+mlocation.getLatitude()+"   经度："+mlocation.getLongitude();
            Log.d("*************", "经纬度："+x);
        }else {
            Toast.makeText(this, "位置信息获取失败", Toast.LENGTH_SHORT).show();
            Log.d("*************", "获取定位权限7 - 位置获取失败");
        }
    }

    //获取当前定位信息的方法
    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        //获取地理位置管理器
        LocationManager mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked, so with none enabled the method returns null.
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller accuracy radius means a better fix. With GPS at 12 m and network at 40 m,
            // the GPS fix is kept.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            // Code 2 matches the code passed to requestPermissions above. Only the first result is
            // checked; if it is granted, the last-known location is read.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 同意权限
                    Log.d("*************", "同意定位权限");
                    getLocationLL();
                } else {
                    // 拒绝权限
                    Toast.makeText(this, "未同意获取定位权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
