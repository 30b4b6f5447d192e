package com.health.zc.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.config.PrefUtils;

/**
 * 应用工具
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** 登录失效：清除登录状态，去登录页 */
    public static void reLogin() {
        PrefUtils.getInstance().setLogin(false);
        ARouterUtils.navigation("/login/LoginActivity");
    }

    /** 点在输入框外时收起键盘 */
    public static void hideKeyboard(MotionEvent event, View view, Activity activity) {
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1];
            int right = left + view.getWidth(), bottom = top + view.getHeight();
            if (event.getX() < left || event.getX() > right || event.getY() < top || event.getY() > bottom) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }
}
