package com.health.wxapp.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.health.zc.commonlibrary.utils.AppUtils;

import java.util.concurrent.TimeUnit;

/** Taps guarded by AppUtils.isFastClick: moves the paused clock on until the tap counts. */
final class Taps {

    private Taps() {
    }

    static void slowTap(View view) {
        while (AppUtils.isFastClick()) shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        view.performClick();
    }
}
