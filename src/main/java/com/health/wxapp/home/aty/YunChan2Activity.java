/*
 * Full-screen image page that picks its picture from the intent extra "type". A value of 1 shows
 * ic_yunchanyuer, and any other value, including 0 when the extra is absent, shows
 * ic_baobaojiankang. Tapping the view area closes the page.
 */
package com.health.wxapp.home.aty;

import android.os.Bundle;
import android.widget.ImageView;

import com.health.wxapp.home.R;
import com.health.zc.commonlibrary.base.BaseStatusAty;

/**
 * 孕产界面
 * */
public class YunChan2Activity extends BaseStatusAty {

    private ImageView image;
    private int type;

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
        return R.layout.activity_yun_chan2;
    }

    @Override
    protected void initView() {
        // type keeps its default 0 when there are no extras, which leads to the second image.
        if (getIntent().getExtras() != null)
            type = getIntent().getIntExtra("type", 0);
        $(R.id.view).setOnClickListener(v -> finish());
        image = $(R.id.image);
        if (type == 1) {
            image.setImageResource(R.mipmap.ic_yunchanyuer);
        } else {
            image.setImageResource(R.mipmap.ic_baobaojiankang);
        }
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {

    }

}
