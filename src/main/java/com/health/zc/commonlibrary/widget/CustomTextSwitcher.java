/*
 * Rotates a list of strings through a TextSwitcher. next shows the entry at currentIndex modulo
 * the list size, advances the index and reposts itself after interval. The factory builds the
 * single-line views the switcher alternates between. The attach and detach callbacks pause and
 * resume the loop on the Handler.
 */
package com.health.zc.commonlibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播文字（如公告）：bindData 给出各条，startSwitch 后每隔一段时间换下一条，带进出动画
 */
public class CustomTextSwitcher extends TextSwitcher {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> data = new ArrayList<>();
    private int currentIndex;
    private long interval;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // An empty list ends the loop without reposting; it restarts through startSwitch or
            // the next attach.
            if (data.isEmpty()) return;
            // The modulo wraps around: with 3 entries, counts 3, 4 and 5 show entries 0, 1 and 2
            // again.
            setText(data.get(currentIndex % data.size()));
            currentIndex++;
            handler.postDelayed(this, interval);
        }
    };

    public CustomTextSwitcher(Context context) {
        this(context, null);
    }

    public CustomTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher alternates between two child views built by this factory, each one line at
        // 14sp and ellipsized at the end.
        setFactory(() -> {
            TextView textView = new TextView(getContext());
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            return textView;
        });
    }

    public CustomTextSwitcher setInAnimation(int animResId) {
        setInAnimation(getContext(), animResId);
        return this;
    }

    public CustomTextSwitcher setOutAnimation(int animResId) {
        setOutAnimation(getContext(), animResId);
        return this;
    }

    /** 新的数据从第一条开始轮播 */
    public CustomTextSwitcher bindData(List<String> data) {
        // The list is kept as passed, not copied, so later edits to it show up in the rotation.
        this.data = data == null ? new ArrayList<>() : data;
        currentIndex = 0;
        return this;
    }

    /** 立即显示一条，之后每 interval 毫秒换下一条 */
    public void startSwitch(long interval) {
        this.interval = interval;
        // Removing first keeps repeated calls from stacking loops; next.run shows the first entry
        // at once.
        handler.removeCallbacks(next);
        next.run();
    }

    /** 已显示过的条数（当前显示的是第 currentIndex - 1 条） */
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // interval stays 0 until startSwitch is called, so attaching before that starts nothing;
        // on reattach, the next entry comes one interval later.
        if (interval > 0) {
            handler.removeCallbacks(next);
            handler.postDelayed(next, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop while detached; currentIndex is kept, so the rotation resumes where it
        // left off.
        handler.removeCallbacks(next);
    }
}
