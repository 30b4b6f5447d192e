/*
 * Shows the details of one payment: the patient, the amount, a transaction serial number and a
 * list of line items. doBusiness reads the record's keys from the launching Intent and calls
 * getData2, which posts an encrypted request for the line items. Each network callback stores its
 * parsed result in a field, then posts a message code to the handler, and the handler fills the
 * views. Tapping the pay button calls createOrder, and a successful order hands its order number
 * to the payment screen through the orderPay message. All three requests send the same
 * Authorization token and wrap their body in a ComJsonBean with an endpoint URI.
 */
package com.health.wxapp.home.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.PayDetailRcyAdapter;
import com.health.wxapp.home.bean.PaymentRecord;
import com.health.wxapp.home.bean.PaymentRecord2;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.Arith;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.RecycleViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class PaymentRecordsActivity extends BaseStatusAty {
    /**
     * Message codes for the handler. They must stay distinct because the handler switches on
     * msg.what.
     */
    private final static int Success = 1;
    private final static int Success2 = 4;
    private final static int Fail = 2;
    private final static int orderPay = 3;
    private TextView tv_title;
    private ImageView iv_back;
    private RecycleViewForScroll recyclerView;
    private PayDetailRcyAdapter adapter;
    private String id_2;
    private PaymentRecord paymentRecord;
    private TextView tv_jzr,tv_money,tv_orderNum,tv_doc,tv_time,tv_discount;
    private Button btn_pay;
    private int status;
    private long memberId;
    private String sjh;
    private String payId;
    private String jzr;
    private double je;
    private LinearLayout ll_time,ll_ys;
    private List<PaymentRecord2> records;
    private String orderNumber;
    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity.
     * Network callbacks post here rather than touching views directly, and returning true marks
     * each message as consumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case Success:
                    tv_jzr.setText("就诊人："+ FormatUtils.checkEmpty(paymentRecord.getMemberName()));
                    tv_money.setText(FormatUtils.money_CN(paymentRecord.getAmt()));
                    tv_orderNum.setText("交易流水号："+FormatUtils.checkEmpty(paymentRecord.getOrderNum()));
                    tv_doc.setText(FormatUtils.checkEmpty(paymentRecord.getDoctorName())+"（"+FormatUtils.checkEmpty(paymentRecord.getDepartments())+"）");
                    tv_time.setText(FormatUtils.checkEmpty(paymentRecord.getCreateTime()));
                    // Without at least one line item the discount line is not set, so it keeps its
                    // layout text.
                    if (paymentRecord.getList()!=null&&paymentRecord.getList().size()>0){
                        // The platform discount is the sum of the line-item amounts minus the
                        // amount paid. For example, items of 30 and 20 with a paid amount of 45
                        // give zj = 50 and a discount of 5. Arith is used for both the sum and the
                        // subtraction.
                        double zj=0;
                        for (int i=0;i<paymentRecord.getList().size();i++){
                            zj= Arith.add(zj,paymentRecord.getList().get(i).getAmt());
                        }
                        tv_discount.setText("平台优惠："+Arith.sub(zj,paymentRecord.getAmt())+"元");
                    }
                    adapter.setData(paymentRecord.getList());
                    ll_ys.setVisibility(View.VISIBLE);
                    ll_time.setVisibility(View.VISIBLE);
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
                // Works only from the Intent extras and the list fetched by getData2, which
                // carries no doctor or time data. Those rows and the pay button are therefore
                // hidden.
                case Success2:
                    adapter.setData2(records);
                    tv_jzr.setText("就诊人："+ FormatUtils.checkEmpty(jzr));
                    tv_money.setText(FormatUtils.money_CN(je));
                    tv_orderNum.setText("交易流水号："+FormatUtils.checkEmpty(sjh));
                    ll_ys.setVisibility(View.GONE);
                    ll_time.setVisibility(View.GONE);
                    btn_pay.setVisibility(View.GONE);
                    break;
                // Passes the new order number under the key "code" to the routed payment screen,
                // then closes this screen so the user does not come back to an order that is
                // already created.
                case orderPay:
                    Bundle b = new Bundle();
                    b.putString("code",orderNumber);
                    ARouterUtils.navigation("/wxpersonal/PayActivity",b);
                    finish();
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
        return R.layout.wxhome_activity_payment_records;
    }

    @Override
    protected void initView() {
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> {
            finish();
        });
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("费用记录");
        recyclerView=$(R.id.recyclerView);
        tv_jzr=$(R.id.tv_jzr);
        tv_money=$(R.id.tv_money);
        tv_orderNum=$(R.id.tv_orderNum);
        tv_doc=$(R.id.tv_doc);
        tv_time=$(R.id.tv_time);
        btn_pay=$(R.id.btn_pay);
        tv_discount=$(R.id.tv_discount);
        ll_time=$(R.id.ll_time);
        ll_ys=$(R.id.ll_ys);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Any missing extra falls back to its default: status -1, memberId 0 and je 0. A missing
        // string extra is null.
        id_2=getIntent().getStringExtra("id");
        status=getIntent().getIntExtra("status",-1);
        memberId=getIntent().getLongExtra("memberId",0);
        sjh = getIntent().getStringExtra("sjh");
        payId = getIntent().getStringExtra("payId");
        jzr = getIntent().getStringExtra("jzr");
        je = getIntent().getDoubleExtra("je",0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PayDetailRcyAdapter(this);
        recyclerView.setAdapter(adapter);
        // The adapter must be attached before getData2 runs, because Success2 calls
        // adapter.setData2.
        getData2();

        btn_pay.setOnClickListener(view -> {
            // paymentRecord is assigned only in getData's success path, so the click does nothing
            // until that record exists.
            if (paymentRecord==null){return;}
            List<String> ids=new ArrayList<>();
            ids.add(id_2+"");
            createOrder(ids);
        });
    }
    /**
     * Fetches a single PaymentRecord for a technologyId, with the hospital id fixed at "1". A
     * code-1 response fills the doctor, department, time and discount views through the Success
     * message.
     */
    private void getData(long technologyId){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("technologyId", technologyId);
        jsonObject.addProperty("hospitalId", "1");
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findMtByTechnologyId);
        // The body is encrypted whole by EncryptUtils.enData, and the endpoint is chosen by the
        // URI inside ComJsonBean rather than by the URL.
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject rootObj = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootObj, "code").getAsInt();
                            if (code == 1) {
                                JsonObject object = EncryptUtils.deObject(rootObj, "object");
                                // The record is stored in a field before posting Success, because
                                // the handler reads it from there on its own thread.
                                paymentRecord = GsonUtils.JsonObjectToBean(object, PaymentRecord.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                handler.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // Parsing errors in this request are only printed, and no Fail message
                            // is sent.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getData2() {
        JsonObject jsonObject = new JsonObject();
        // The request identifies the payment by serial number, member and pay id, and it uses the
        // hospital id stored in preferences.
        jsonObject.addProperty("sjh", sjh);
        jsonObject.addProperty("memberId", memberId);
        jsonObject.addProperty("payId", payId);
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findPaymentDetail);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject rootObj = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootObj, "code").getAsInt();
                            if (code == 1) {
                                // The "object" field holds encrypted data, and deArray turns it
                                // into a JSON array before it is mapped to PaymentRecord2 beans.
                                JsonArray array = EncryptUtils.deArray(rootObj, "object");
                                records = GsonUtils.JsonArrayToListBean(array, PaymentRecord2.class);
                                handler.sendEmptyMessage(Success2);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                handler.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // A malformed or undecryptable response is logged and reported
                            // through the Fail message, so the failure toast appears.
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport failures also show the failure toast, in addition to failures
                        // reported by the server code.
                        handler.sendEmptyMessage(Fail);
                    }
                });
    }
    /**
     * 创建订单
     * @param orderId
     */
    private void createOrder(List<String> orderId) {
        // The dialog opened here is closed in onFinish, which runs after both success and error,
        // so it cannot stay open.
        showLoadingDialog();
        JsonObjectBuilder builder = new JsonObjectBuilder();
        // Each entry in the list becomes a string in the "ids" JSON array.
        builder.append("ids", GsonUtils.ListToJsonArray(orderId));
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(builder.get()).setUri(NetConstants.reipeCreateOrder);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"创建订单");
                            JsonObject rootObj = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootObj, "code").getAsInt();
                            // The message is read before the code is checked, so a response
                            // without "message" throws and skips all branches.
                            String message = GsonUtils.getKeyValue(rootObj, "message").getAsString();
                            if (code == 1) {
                                // When the server returns code 1 but no "object", no message is
                                // posted, and only the loading dialog closes.
                                if (rootObj.has("object")) {
                                    JsonObject object = EncryptUtils.deObject(rootObj, "object");
                                    orderNumber= GsonUtils.getKeyValue(object,"orderNumber").getAsString();
                                    handler.sendEmptyMessage(orderPay);
                                }
                            } else if (code == 2 || code == 3) {
                                ToastUtils.showShortToastSafe(message);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Calls super first and then closes the dialog, whatever the outcome of
                        // the request.
                        closeLoadingDialog();
                    }
                });
    }
}
