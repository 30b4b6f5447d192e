/*
 * Shows the shipping details for one clinic or examination order: pharmacy and receiver
 * information plus a list of tracking entries. doBusiness reads the two ids, attaches an empty
 * adapter and calls getDict. getDict sends an encrypted request, decrypts the "object" reply into
 * the logistics field and signals the handler. The handler copies the fields into the text views
 * and parses the embedded tracking JSON into the list.
 */
package com.health.wxapp.personal.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.LogisticRcyAdapter;
import com.health.wxapp.personal.bean.Logis;
import com.health.wxapp.personal.bean.Logistics;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class LogisticsActivity extends BaseStatusAty {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_pharmacyName;
    private TextView tv_doctorFyName;
    private TextView tv_pharmacyPhone;
    private TextView tv_pharmacyAddress;
    private TextView tv_receiverName;
    private TextView tv_receiverPhone;
    private TextView tv_detailAddress;
    private RecyclerView recyclerView;
    private TextView tv_empty;
    /**
     * Both ids default to 0 when the extra is absent, and they are sent to the server in that
     * form.
     */
    private long clinicId;
    private long examineId;
    private LogisticRcyAdapter adapter;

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
        return R.layout.wxpersonal_activity_logistics;
    }

    @Override
    protected void initView() {
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = $(R.id.tv_title);
        tv_title.setText("物流信息");
        tv_pharmacyName = $(R.id.tv_pharmacyName);
        tv_doctorFyName = $(R.id.tv_doctorFyName);
        tv_pharmacyPhone = $(R.id.tv_pharmacyPhone);
        tv_pharmacyAddress = $(R.id.tv_pharmacyAddress);
        tv_receiverName = $(R.id.tv_receiverName);
        tv_receiverPhone = $(R.id.tv_receiverPhone);
        tv_detailAddress = $(R.id.tv_detailAddress);
        recyclerView = $(R.id.recyclerView);
        tv_empty = $(R.id.tv_empty);
    }

    @Override
    protected void doBusiness(Bundle bundle) {
        // Reading the ids here instead of in initView is fine, because getDict, which uses them,
        // runs last in this method.
        if (getIntent().getExtras() != null) {
            clinicId = getIntent().getLongExtra("clinicId", 0);
            examineId = getIntent().getLongExtra("examineId", 0);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LogisticRcyAdapter(this);
        // The adapter is attached before the request, so the list is empty until the handler
        // supplies data.
        recyclerView.setAdapter(adapter);

        getDict();
    }

    private Logistics logistics;
    private static final int Success = 1;
    /**
     * Every message is treated as success, whatever its what-code, so only a successful parse may
     * send one; logistics must already be set.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            tv_pharmacyName.setText(logistics.getPharmacyName());
            tv_doctorFyName.setText(logistics.getDoctorFyName());
            tv_pharmacyPhone.setText(logistics.getPharmacyPhone());
            tv_pharmacyAddress.setText(logistics.getPharmacyAddress());
            tv_receiverName.setText(logistics.getReceiverName());
            tv_receiverPhone.setText(logistics.getReceiverPhone());
            tv_detailAddress.setText(logistics.getDetailAddress());

            // The tracking history comes as a JSON string inside the response. It is parsed only
            // when it is non-empty and contains "[", so a missing or non-array value leaves the
            // adapter and empty label unchanged.
            if (!TextUtils.isEmpty(logistics.getLogistics()) && logistics.getLogistics().contains("[")) {
                // Starts empty so that a parse failure still passes an empty list to the adapter
                // instead of null.
                List<Logis> logisList = new ArrayList<>();
                try {
                    JsonArray jsonArray = GsonUtils.getRootJsonArray(logistics.getLogistics());
                    logisList = GsonUtils.JsonArrayToListBean(jsonArray, Logis.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The empty-state label is hidden only when at least one entry was parsed; an
                // empty array keeps it visible.
                if (logisList.size() > 0) {
                    tv_empty.setVisibility(View.GONE);
                }
                adapter.setData(logisList);
            }


            return true;
        }
    });

    /**
     * Looks up logistics by clinic id and examination id; only reply code 1 updates the screen.
     */
    private void getDict() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clinicId", clinicId);
        jsonObject.addProperty("examineId", examineId);
        ComJsonBean bean = ComJsonBean.getInstance()
                .setUri(NetConstants.findLogistics).setBody(jsonObject);

        OkGo.<String>post("https://medservice.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jObj = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jObj, "code").getAsInt();
                            if (code == 1) {
                                JsonObject jsonObject = EncryptUtils.deObject(jObj, "object");
                                logistics = GsonUtils.JsonObjectToBean(jsonObject, Logistics.class);
                                handler.sendEmptyMessage(Success);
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
}
