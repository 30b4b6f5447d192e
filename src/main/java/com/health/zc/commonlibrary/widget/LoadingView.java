/*
 * Non-cancellable spinner dialog that starts a timer each time it is shown. If the dialog is still
 * showing when the timer fires, the timeout listener is called; dismiss cancels the timer.
 */
package com.health.zc.commonlibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * 加载对话框：显示后超过设定时间仍未关闭，交给超时监听处理
 */
public class LoadingView extends Dialog {

    public interface OnTimeOutListener {
        void onTimeOut(LoadingView dialog);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long timeout;
    private final OnTimeOutListener listener;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The listener receives the dialog so it can dismiss it or keep waiting.
            if (isShowing() && listener != null) {
                listener.onTimeOut(LoadingView.this);
            }
        }
    };

    private LoadingView(Context context, long timeout, OnTimeOutListener listener) {
        super(context);
        this.timeout = timeout;
        this.listener = listener;
        // Back presses and outside taps cannot close it, so closing is left to code such as the
        // timeout listener.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public static LoadingView createTimerDialog(Context context, long timeout, OnTimeOutListener listener) {
        return new LoadingView(context, timeout, listener);
    }

    @Override
    public void show() {
        super.show();
        // Clearing before posting restarts the timer on a repeated show instead of running two
        // timers.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeout);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeoutTask);
        super.dismiss();
    }
}
