package com.health.wxapp.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.health.wxapp.Backend;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.lzy.okgo.OkGo;

import java.util.concurrent.TimeUnit;

/** Steps the tests of the 首页 services share. */
final class Steps {

    private Steps() {
    }

    /** A tap guarded by AppUtils.isFastClick: moves the paused clock on until the tap counts. */
    static void slowTap(View view) {
        while (AppUtils.isFastClick()) shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        view.performClick();
    }

    /** Lets the requests still running finish and their callbacks run, so none reaches the next test. */
    static void drain() {
        Backend.waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
