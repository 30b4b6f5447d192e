/*
 * Shows one picture, named by the intent's "path" extra, in a single image view; tapping the
 * picture finishes the screen. doBusiness relies on initView having already found that view.
 */
package com.health.zc.nim.aty;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.zc.commonlibrary.base.BaseActivity;
import com.health.zc.nim.R;

/**
 * 查看大图: the picture at the "path" extra, full screen; a tap closes it.
 */
public class BigImageShowActivity extends BaseActivity {
    private ImageView iv_big_image;

    @Override
    protected int bindLayout() {
        return R.layout.nim_activity_big_image;
    }

    @Override
    protected void initView() {
        iv_big_image = $(R.id.iv_big_image);
        iv_big_image.setOnClickListener(v -> finish());
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // fitCenter scales the whole picture inside the view keeping its aspect ratio; a failed
        // load shows nim_default_img_failed.
        Glide.with(this)
                .load(getIntent().getStringExtra("path"))
                .apply(new RequestOptions().fitCenter().error(R.drawable.nim_default_img_failed))
                .into(iv_big_image);
    }
}
