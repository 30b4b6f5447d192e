/*
 * Opens the web payment page for one order in a WebView, sends WeChat or Alipay payment links to
 * the installed app, and on return asks the server whether the order was paid. doBusiness reads
 * the order number and loads the page. onResume starts getInfo only when the user comes back to
 * the screen. A "pending" reply makes getInfo send a delayed Success message, and the handler
 * calls getInfo again. The shared count field limits these retries.
 */
package com.health.wxapp.personal.aty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 患者主动掉微信或者支付宝， 使用WebView 支付
 */

public class PayActivity extends BaseStatusAty {

    private WebView webView;
    /**
     * Order number from the "code" extra. It is used both as the page's orderNumber query
     * parameter and in the status query body.
     */
    private String code;
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Starts at 1, so the onResume that follows creation skips the query and only resets count to
     * 0. The handler then raises it by one on each retry.
     */
    private int count = 1;
    private static final int Success = 1;
    /**
     * A Success message arrives 3 seconds after a "pending" reply. Trace from a return to the
     * screen: onResume queries while count is 0. Retries raise count to 1, 2, 3 and 4 and query
     * each time. At 5 only the wait toast is shown, so at most five queries run per return.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    count++;
                    if (count < 5) {
                        getInfo();
                    } else {
                        ToastUtils.showShortToastSafe("请耐心等待");
                    }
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
        return R.layout.wxpersonal_aty_pay;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("订单支付");

        webView = findViewById(R.id.webView);


    }


    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // code is read only when extras exist; otherwise it stays null.
        if (getIntent().getExtras() != null) {
            code = getIntent().getStringExtra("code");
        }
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setBlockNetworkImage(false);

        webView.setWebChromeClient(new WebChromeClient());
        // Intercepts navigation so that app-scheme payment links open in the payment app rather
        // than the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //判断跳转的URL是否包含Scheme

                if (url.startsWith("weixin://wap/pay?")) {
                    //唤起微信支付

                    if (AppUtils.isWeixinAvilible(PayActivity.this)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                } else if (url.contains("alipays://platformapi")) {
                    //唤起支付宝支付
                    if (AppUtils.isAliPayInstalled(PayActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                }

                // All other URLs, and payment links whose app is absent, get the default
                // WebViewClient handling, which lets the WebView load them.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // "/api" is removed from the base address, so the page is served from the site root at
        // /paytwo/index.html.
        webView.loadUrl("https://hospital.example/api".replace("/api", "") + "/paytwo/index.html?orderNumber=" + code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A query runs only when count is 0, which happens on every resume after the first. The
        // reset that follows also restores the retry budget for the next return.
        if (count == 0) {
            //调用查询接口，判断是否支付
            getInfo();
        }

        count = 0;
    }

    /**
     * Posts the order number as JSON with the saved token and acts on the reply code. 1 means paid
     * and closes the screen, 401 triggers a re-login, and 2 schedules a retry in 3 seconds. Codes
     * 3 to 5 show a message and close the screen; any other code shows the server's message.
     */
    private void getInfo() {
        JsonObject object = new JsonObject();
        object.addProperty("orderNumber", code);
        OkGo.<String>post("https://hospital.example/api".replace("/api", "") + "/weixinapi/zchealth/order/findNotifyPayment")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .headers("WXAPP-USER", null)
                .headers("FORM-ENCODE", "")
                .upJson(object.toString())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // Parse errors, including a missing code field, are only printed, so
                        // neither a toast nor a retry follows.
                        try {
                            //这里一定要做try catch ，否则可能会出现解析异常问题
                            LogUtils.printJson("-->", response.body(), "appointInfo");
                            JsonObject objectRoot = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(objectRoot, "code").getAsInt();
                            if (code == 1) {
                                ToastUtils.showShortToastSafe("支付成功");
                                finish();
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else if (code == 2) {
                                handler.sendEmptyMessageDelayed(Success, 3000);
                            } else if (code == 3) {
                                ToastUtils.showShortToastSafe("支付失败，请重新挂号");
                                finish();
                            } else if (code == 4) {
                                ToastUtils.showShortToastSafe("院内号源异常，请重新挂号");
                                finish();
                            } else if (code == 5) {
                                ToastUtils.showShortToastSafe("院内系统正忙，挂号数据处理中，请稍等");
                                finish();
                            } else {
                                String msg = GsonUtils.getKeyValue(objectRoot, "message").getAsString();
                                ToastUtils.showShortToastSafe(msg);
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
