/*
 * Entry screen whose two tappable areas each open YunChan2Activity, passing type 1 from view_yun
 * and type 2 from view_er. YunChan2Activity treats every value but 1 the same way, so type 2 shows
 * its default image. Tapping the view area closes this screen.
 */
package com.health.wxapp.home.aty;

import android.content.Intent;
import android.os.Bundle;

import com.health.wxapp.home.R;
import com.health.zc.commonlibrary.base.BaseStatusAty;

/**
*
* 孕产界面
* */
public class YunChanActivity extends BaseStatusAty {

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
        return R.layout.activity_yun_chan;
    }

    @Override
    protected void initView() {
        $(R.id.view).setOnClickListener(v -> finish());
        // Each tap starts a new YunChan2Activity on top and keeps this screen in the back stack.
        $(R.id.view_yun).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.setClass(this, YunChan2Activity.class);
            startActivity(intent);
        });

        $(R.id.view_er).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.setClass(this, YunChan2Activity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {

    }
}
