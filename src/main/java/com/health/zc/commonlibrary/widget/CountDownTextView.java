/*
 * Text button that counts down once a second with a Handler on the main looper. startCountDown
 * sets remaining and runs tick at once, and tick shows the current value and reposts itself. At
 * zero, stopCountDown restores the normal text and re-enables the view, and then the finish
 * listener fires. counting tells setNormalText whether it may show the text now, and
 * onDetachedFromWindow stops the loop unless closeKeepCountDown is set.
 */
package com.health.zc.commonlibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 倒计时按钮（如获取验证码）：startCountDown 后每秒显示 前缀+剩余+后缀，结束后恢复 normalText 并回调
 */
public class CountDownTextView extends AppCompatTextView {

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String normalText = "";
    private String prefix = "";
    private String suffix = "";
    private boolean closeKeepCountDown;
    private boolean countDownClickable;
    private boolean showFormatTime;
    private OnCountDownFinishListener finishListener;
    /**
     * Seconds still to display; tick shows this value before decrementing, so starting at 60 shows
     * 60 down to 1 and then the normal text.
     */
    private long remaining;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A zero or negative start value finishes on the first run, so startCountDown(0)
            // restores the text and calls the listener synchronously.
            if (remaining <= 0) {
                stopCountDown();
                if (finishListener != null) finishListener.onFinish();
                return;
            }
            setText(prefix + format(remaining) + suffix);
            remaining--;
            handler.postDelayed(this, 1000);
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView setNormalText(String normalText) {
        this.normalText = normalText;
        // While counting, only the stored text changes; stopCountDown shows it later.
        if (!counting) setText(normalText);
        return this;
    }

    public CountDownTextView setCountDownText(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
        return this;
    }

    /** 页面关闭（控件移出窗口）后是否继续计时 */
    public CountDownTextView setCloseKeepCountDown(boolean keep) {
        this.closeKeepCountDown = keep;
        return this;
    }

    /** 倒计时中能否点击 */
    public CountDownTextView setCountDownClickable(boolean clickable) {
        this.countDownClickable = clickable;
        return this;
    }

    /** 剩余时间显示为 分:秒（否则只显示秒数） */
    public CountDownTextView setShowFormatTime(boolean showFormatTime) {
        this.showFormatTime = showFormatTime;
        return this;
    }

    public CountDownTextView setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.finishListener = listener;
        return this;
    }

    /** 开始倒计时 seconds 秒 */
    public void startCountDown(long seconds) {
        // Drops any pending tick, so restarting during a countdown does not run two loops.
        handler.removeCallbacks(tick);
        remaining = seconds;
        counting = true;
        // The view is disabled unless clicks during the countdown are allowed; stopCountDown
        // always enables it again.
        if (!countDownClickable) setEnabled(false);
        // Runs the first tick synchronously, so the starting value shows immediately instead of
        // after one second.
        tick.run();
    }

    private void stopCountDown() {
        handler.removeCallbacks(tick);
        counting = false;
        setEnabled(true);
        setText(normalText);
    }

    private String format(long seconds) {
        if (!showFormatTime) return String.valueOf(seconds);
        // Shows minutes and seconds zero-padded, so 125 displays as 02:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unlike stopCountDown, this does not call the finish listener. With closeKeepCountDown
        // set, the Handler keeps posting while the view is detached, and the text keeps updating
        // off screen.
        if (!closeKeepCountDown && counting) {
            handler.removeCallbacks(tick);
            counting = false;
            setEnabled(true);
            setText(normalText);
        }
    }
}
