/*
 * Opens a web page in a WebView, taking its address either from the "Url" extra or from a string
 * resource named by the "key" extra. The title comes from the key alone. initView configures the
 * WebView and the back handling, and doBusiness then resolves the address and loads it.
 */
package com.health.wxapp.home.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.wxapp.home.R;
import com.health.zc.commonlibrary.base.BaseStatusAty;

/**
 * 网页：轮播图带来的 "Url"，或 "key" 指定的页面（url_yj 孕产育儿、url_tj 体检预约，地址在同名字符串资源里）
 */
public class PhysicalExaminationAcy extends BaseStatusAty {

    private WebView webView;
    private TextView tv_title;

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
        // Back first steps through the WebView's own page history, and closes the screen only when
        // there is no earlier page.
        iv_back.setOnClickListener(view -> {
            if (webView.canGoBack()) webView.goBack();
            else finish();
        });
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Pages get JavaScript and DOM storage. The plain WebViewClient keeps followed links
        // inside this WebView instead of handing them to another app.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("Url");
        String key = getIntent().getStringExtra("key");
        // A non-empty "Url" wins, and the key is only a fallback. getIdentifier returns 0 for an
        // unknown name, which leaves url empty.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            int id = getResources().getIdentifier(key, "string", getPackageName());
            if (id != 0) url = getString(id);
        }
        // The title ignores where the address came from: key "url_tj" with a direct Url still
        // shows 体检预约, and any other or missing key shows 详情.
        if ("url_yj".equals(key)) {
            tv_title.setText("孕产育儿");
        } else if ("url_tj".equals(key)) {
            tv_title.setText("体检预约");
        } else {
            tv_title.setText("详情");
        }
        // If no address was resolved, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
    }
}
