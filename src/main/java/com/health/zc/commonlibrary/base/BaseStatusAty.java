/*
 * Base activity that, on creation, can make the status bar translucent, sets the status bar theme,
 * and builds a timed loading dialog that subclasses show and close. It also hides the soft
 * keyboard whenever a touch starts.
 */
package com.health.zc.commonlibrary.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.StatusBarUtil;
import com.health.zc.commonlibrary.widget.LoadingView;

public abstract class BaseStatusAty extends BaseActivity {

    public abstract boolean isSetStatusBar();

    public abstract boolean fitSystem();

    public abstract boolean darkTheme();

    /**
     * Timer length passed to LoadingView.createTimerDialog; when the timer ends, the callback
     * cancels the dialog.
     */
    private long time = 15000;

    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSetStatusBar()) {
            initStatusBar();
        }
        // Applied whether or not isSetStatusBar returns true.
        StatusBarUtil.setStatusBarDarkTheme(this, darkTheme());
        loadingView = LoadingView.createTimerDialog(this, time, dialog -> {

            dialog.cancel();
        });
    }

    private void initStatusBar() {
        //true 代表不侵入  false 侵入
        StatusBarUtil.setRootViewFitsSystemWindows(this, fitSystem());
        //透明状态栏
        StatusBarUtil.setTranslucentStatus(this);
    }

    public void showLoadingDialog() {
        if (loadingView != null && !loadingView.isShowing())
            loadingView.show();
    }

    public void closeLoadingDialog() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing when the activity is destroyed.
        closeLoadingDialog();
    }

    /** 触摸屏幕时隐藏键盘 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Only the start of a touch hides the keyboard; every event still goes on to super, so
            // normal touch handling is unchanged.
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                AppUtils.hideKeyboard(ev, v, BaseStatusAty.this);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
