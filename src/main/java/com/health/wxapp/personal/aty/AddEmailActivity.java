/*
 * Shows a form for creating or editing a delivery address and saves it to the server. When the
 * intent has extras, `doBusiness` reads an "id" and `getAddr` loads that record; its callback
 * stores the result in `address` and posts `getSuccess` so the handler can fill the form. Tapping
 * the region field opens `ProvinceCityActivity` for a result, and `onActivityResult` keeps the
 * returned `CityHospital` and shows its names. Submitting checks that four fields are filled, then
 * `add` posts either an update or an insert depending on whether `id` is positive. Both requests
 * encrypt the JSON envelope with `EncryptUtils.enData` and send the saved token. A reply code of 1
 * means success and 401 triggers a re-login, while network callbacks only post message codes,
 * which the handler applies to the views.
 */
package com.health.wxapp.personal.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.Address;
import com.health.wxapp.personal.bean.CityHospital;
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

public class AddEmailActivity extends BaseStatusAty {

    private ImageView iv_back;

    private TextView tv_title;

    private EditText et_name;

    private EditText et_tel;

    private EditText et_addr;

    private EditText et_xxdz;

    private Button btn_submit;

    private SwitchCompat switchCompat;

    /**
     * Message codes passed from the network callbacks to `handler`; each one selects a branch in
     * `handleMessage`.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int getSuccess = 3;

    /**
     * 0 (the `getLong` default) means a new address, and a positive value means an existing one is
     * edited; `add` chooses its request with the same test.
     */
    private long id;
    /**
     * Set only by a successful `getAddr` reply; `add` reads its region ids when no region was
     * picked in this session.
     */
    private Address address;

    /**
     * Set only by the region picker result; when it is non-null, its ids take priority over
     * `address` in `add`.
     */
    private CityHospital cityHospital;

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
        return R.layout.wxpersonal_activity_add_mail_addr;
    }

    @Override
    protected void initView() {
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = $(R.id.tv_title);
        tv_title.setText("新增地址");
        et_name = $(R.id.et_name);
        et_tel = $(R.id.et_tel);
        et_addr = $(R.id.et_addr);
        et_xxdz = $(R.id.et_xxdz);
        switchCompat = $(R.id.switchCompat);
        btn_submit = $(R.id.btn_submit);
    }

    @Override
    protected void doBusiness(Bundle bundle) {
        // `getAddr` runs whenever any extras are present, not only when the id is positive; only
        // the title change depends on `id > 0`.
        if (getIntent().getExtras() != null) {
            id = getIntent().getExtras().getLong("id");
            if (id > 0) {
                tv_title.setText("编辑地址");
            }
            getAddr(id);
        }
        // Request code 101 is the value `onActivityResult` checks to recognise the picker's reply.
        et_addr.setOnClickListener(v -> startActivityForResult(new Intent(AddEmailActivity.this, ProvinceCityActivity.class), 101));
        btn_submit.setOnClickListener(v -> {
            // Each field is trimmed first, so whitespace-only input counts as empty; the
            // default-address switch is not checked.
            if (TextUtils.isEmpty(et_name.getText().toString().trim()) || TextUtils.isEmpty(et_tel.getText().toString().trim()) ||
                    TextUtils.isEmpty(et_addr.getText().toString().trim()) || TextUtils.isEmpty(et_xxdz.getText().toString().trim())) {
                ToastUtils.showShortToastSafe("请填写完整");
                return;
            }
            add();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a reply with no intent leaves the current region choice and text
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == 101) {
                try {
                    // A wrong type or a missing extra throws inside the try, so a bad reply is
                    // only logged and the earlier selection stays in place.
                    cityHospital = (CityHospital) data.getSerializableExtra("data");
                    // Only the names are shown, joined with spaces as "province city area"; the
                    // ids stay in `cityHospital` for `add`.
                    et_addr.setText(cityHospital.getProvinceName() + " " + cityHospital.getCityName() + " " + cityHospital.getAreaName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created while the activity is being constructed, so it is bound to that thread's Looper; its
     * callback can therefore update views for replies from the network callbacks.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case Success:
                    ToastUtils.showShortToastSafe("保存成功");
                    finish();
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("查询信息失败");
                    break;
                // Fills the form from the loaded `address`. A status of 0 unchecks the switch and
                // any other value checks it, and `add` writes it back as 1 or 0.
                case getSuccess:
                    et_name.setText(FormatUtils.checkEmpty(address.getName()));
                    et_tel.setText(FormatUtils.checkEmpty(address.getPhoneNumber()));
                    et_xxdz.setText(FormatUtils.checkEmpty(address.getDetail()));
                    et_addr.setText(address.getProvince() + " " + address.getCity() + " " + address.getArea());
                    if (address.getStatus() == 0) {
                        switchCompat.setChecked(false);
                    } else {
                        switchCompat.setChecked(true);
                    }
                    break;
            }

            return true;
        }
    });

    private void getAddr(Long id) {
        // Paired with `closeLoadingDialog` in `onFinish`, which OkGo calls after both success and
        // error, so the dialog is closed on every outcome.
        showLoadingDialog();
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findWxReceiverAddressDtoById).setBody(object);
        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "Address");
                            JsonObject rootObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootObject, "code").getAsInt();
                            if (code == 1) {
                                // The "object" field is read as plain JSON here, while the member
                                // lookup in `CardMangerActivity` passes it through
                                // `EncryptUtils.deObject`.
                                JsonObject object = GsonUtils.getKeyValue(rootObject, "object").getAsJsonObject();
                                address = GsonUtils.JsonObjectToBean(object, Address.class);
                                handler.sendEmptyMessage(getSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                handler.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // A parse failure or a missing key lands here and shows the same
                            // failure toast as an unexpected code.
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
     * Builds the request body from the form's current values. The switch is sent as status 1 when
     * checked and 0 otherwise, and the member id comes from stored preferences.
     */
    private void add() {
        JsonObject object = new JsonObject();
        object.addProperty("memberId", PrefUtils.getInstance().getPatientId());
        object.addProperty("name", et_name.getText().toString().trim());
        object.addProperty("phoneNumber", et_tel.getText().toString().trim());
        object.addProperty("status", switchCompat.isChecked() ? 1 : 0);
        object.addProperty("detail", et_xxdz.getText().toString().trim());
        // The region ids come from the picker if it returned one; otherwise they come from the
        // address loaded by `getAddr`.
        if (cityHospital != null) {
            object.addProperty("provinceId", cityHospital.getProvince());
            object.addProperty("areaId", cityHospital.getArea());
            object.addProperty("cityId", cityHospital.getCity());
        } else {
            object.addProperty("provinceId", address.getProvinceId());
            object.addProperty("areaId", address.getAreaId());
            object.addProperty("cityId", address.getCityId());
        }

        // A known id means an existing address is updated rather than a new one inserted
        if (id > 0) {
            object.addProperty("id", id);
        }
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(object);

        // A positive `id` selects the update URI and is also sent in the body; otherwise the
        // insert URI is used and no id is sent.
        if (id > 0) {
            comJsonBean.setUri(NetConstants.updateWxReceiverAddress);
        } else {
            comJsonBean.setUri(NetConstants.insertWxReceiverAddress);
        }
        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    // This request shows no loading dialog and has no `onFinish` handler; success
                    // is reported through the `Success` message, which shows a toast and closes
                    // the screen.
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
                                // shown as it is.
                                String message = GsonUtils.getKeyValue(rootObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged, so the user gets no toast.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
