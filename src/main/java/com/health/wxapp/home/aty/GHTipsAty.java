/*
 * Shows the registration agreement from the "content" extra, rendered as HTML. Only the agree
 * button sets RESULT_OK. Leaving through back or the back icon finishes without a result, so the
 * caller gets RESULT_CANCELED.
 */
package com.health.wxapp.home.aty;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.health.wxapp.home.R;
import com.health.zc.commonlibrary.base.BaseStatusAty;

/**
 * 挂号须知：显示挂号协议（extra "content"），点击同意后返回 RESULT_OK
 */
public class GHTipsAty extends BaseStatusAty {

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
        return R.layout.wxhome_aty_gh_tips;
    }

    @Override
    protected void initView() {
        $(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) $(R.id.tv_title)).setText("挂号须知");
        $(R.id.btn_agree).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // A missing extra shows empty text instead of passing null to Html.fromHtml.
        String content = getIntent().getStringExtra("content");
        ((TextView) $(R.id.tv_content)).setText(content == null ? "" : Html.fromHtml(content));
    }
}
