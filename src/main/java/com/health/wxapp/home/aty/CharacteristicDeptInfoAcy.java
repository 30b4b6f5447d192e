/*
 * Shows a featured department's introduction. It reads the department id and dictType from the
 * intent and posts them to findSpecialDeptInfo, with the ComJsonBean body passed through
 * EncryptUtils.enData. On success the reply's "object" field, read through EncryptUtils.deObject,
 * becomes a HosDept stored in dept. A message to the handler then fills the title and the WebView
 * from that bean. A loading dialog stays up for the whole request.
 */
package com.health.wxapp.home.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.HosDept;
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

/**
 * 特色科室介绍：extras "id"（科室 id）与 "dictType"，数据来自 findSpecialDeptInfo
 */
public class CharacteristicDeptInfoAcy extends BaseStatusAty {

    private TextView tv_title;
    private WebView webView;
    private long id;
    private String dictType;
    private HosDept dept;
    /**
     * The message the handler treats as department loaded; it ignores any other message.
     */
    private static final int Success = 1;
    /**
     * Created while the activity is constructed, so this Handler uses the main looper, and
     * handleMessage updates views on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == Success) {
                // An empty department name keeps the default featured-department title.
                tv_title.setText(FormatUtils.checkEmpty(dept.getDeptName(), "特色科室"));
                // Builds HTML with the hospital name as an h3 heading, followed by the
                // description, or a no-description placeholder when it is empty.
                String content = "<h3>" + FormatUtils.checkEmpty(dept.getHospitalName(), "") + "</h3>"
                        + FormatUtils.checkEmpty(dept.getDepartmentdes(), "暂无介绍");
                // The content first goes through HospitalInfoAcy.getNewContent; with a null base
                // URL the WebView loads it as about:blank.
                webView.loadDataWithBaseURL(null, HospitalInfoAcy.getNewContent(content), "text/html", "UTF-8", null);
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
        return R.layout.wxhome_aty_characteristic_dept_info;
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("特色科室");
        webView = findViewById(R.id.webView);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Falls back to 0 when the caller passes no id.
        id = getIntent().getLongExtra("id", 0);
        dictType = getIntent().getStringExtra("dictType");
        getDeptInfo();
    }

    private void getDeptInfo() {
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("dictType", dictType);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findSpecialDeptInfo);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "dept");
                            JsonObject object = GsonUtils.getRootJsonObject(response.body());
                            // Code 1 means success, 401 sends the user through AppUtils.reLogin,
                            // and any other code shows the server's message as a toast.
                            int code = GsonUtils.getKeyValue(object, "code").getAsInt();
                            if (code == 1) {
                                dept = GsonUtils.JsonObjectToBean(EncryptUtils.deObject(object, "object"), HosDept.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                ToastUtils.showShortToastSafe(GsonUtils.getKeyValue(object, "message").getAsString());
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
}
