/*
 * Shows one hospital notice in a WebView under a fixed title, using the HTML from the "content"
 * extra after passing it through HospitalInfoAcy.getNewContent. initView finds the views and wires
 * the back arrow, then doBusiness fills the WebView. doBusiness therefore depends on initView
 * having run first.
 */
package com.health.wxapp.home.aty;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.wxapp.home.R;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.utils.FormatUtils;

/**
 * 一条医院公告：正文 "content"（HTML）
 */
public class NoticeInfoAcy extends BaseStatusAty {

    private WebView webView;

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
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("公告详情");
        webView = findViewById(R.id.webView);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // A missing extra goes through FormatUtils.checkEmpty, with "" as the fallback argument,
        // before it reaches the WebView.
        String content = FormatUtils.checkEmpty(getIntent().getStringExtra("content"), "");
        // The HTML is loaded as a string with no base URL, so relative links and images have
        // nothing to resolve against. JavaScript stays off because these WebView settings are
        // never changed.
        webView.loadDataWithBaseURL(null, HospitalInfoAcy.getNewContent(content), "text/html", "UTF-8", null);
    }
}
