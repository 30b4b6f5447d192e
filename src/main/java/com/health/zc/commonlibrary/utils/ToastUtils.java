/*
 * Shows short toasts with the global context from Utils. The safe variant checks the calling
 * thread and, when it is not the main thread, reposts the toast to the main looper through one
 * shared Handler.
 */
package com.health.zc.commonlibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示；Safe 版本可在任意线程调用，切到主线程显示
 */
public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShortToast(String text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastSafe(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showShortToast(text);
        } else {
            // The text is captured and the toast appears later on the main thread, after the
            // caller has moved on.
            HANDLER.post(() -> showShortToast(text));
        }
    }
}
