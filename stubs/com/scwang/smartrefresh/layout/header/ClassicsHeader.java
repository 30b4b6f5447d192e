/*
 * Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (com.scwang.smartrefresh), which is not
 * served: a line of text above the content telling what a pull does and what is happening.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setTextColor(Color.parseColor("#666666"));
        setText("下拉可以刷新");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(float percent) {
        setText(percent >= 1 ? "释放立即刷新" : "下拉可以刷新");
    }

    @Override
    public void onStartAnimator() {
        setText("正在刷新...");
    }

    @Override
    public void onFinish() {
        setText("刷新完成");
    }
}
