/*
 * Builds a focusable PopupWindow from a layout resource and shows it pinned to the bottom of the
 * anchor's window, optionally dimming the host Activity while it is open. Builder collects the
 * settings, and build inflates the layout and hands its views to the listener before anything is
 * shown. showAsBottom applies the dimming and shows the window. A static reference to the last
 * shown window lets Builder.onDismiss close it from anywhere, and the dismiss listener restores
 * full opacity and clears that reference.
 */
package com.health.zc.commonlibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出窗：Builder 设好布局、大小、动画、背景变暗后 build，再 showAsBottom 从屏幕底部弹出。
 * 布局中的控件交给 ViewClickListener.getChildView 绑定。
 */
public class CommonPopWindow {

    /**
     * Called once from the constructor with the inflated root, so handlers and texts are set
     * before showing; the PopupWindow is passed in so those handlers can dismiss it.
     */
    public interface ViewClickListener {
        void getChildView(PopupWindow popupWindow, View view, int layoutResId);
    }

    /** 最近弹出的窗口，供 Builder.onDismiss 关闭 */
    private static PopupWindow showing;

    private final PopupWindow popupWindow;
    private final Context context;
    private final Builder builder;

    public static Builder newBuilder() {
        return new Builder();
    }

    private CommonPopWindow(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
        // The layout is inflated with no parent, so the root's layout params are ignored and the
        // size comes from setSize alone.
        View view = LayoutInflater.from(context).inflate(builder.layoutResId, null);
        // Width and height come only from setSize and stay 0 without it; the last argument makes
        // the window focusable so it takes touch and key input.
        popupWindow = new PopupWindow(view, builder.width, builder.height, true);
        popupWindow.setOutsideTouchable(true);
        if (builder.background != null) popupWindow.setBackgroundDrawable(builder.background);
        if (builder.animationStyle != 0) popupWindow.setAnimationStyle(builder.animationStyle);
        // Runs on every dismissal, including outside taps, so the host returns to full opacity;
        // the identity check keeps a newer window's reference from being cleared.
        popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(1f);
            if (showing == popupWindow) showing = null;
        });
        if (builder.listener != null) builder.listener.getChildView(popupWindow, view, builder.layoutResId);
    }

    /** 贴着屏幕底部弹出（anchor 只用来找到所在窗口）；所在页面已销毁时不弹出 */
    public CommonPopWindow showAsBottom(View anchor) {
        // A destroyed Activity cannot host a window, so the call returns without showing or
        // dimming.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return this;
        // The dimming is applied before the window is shown; setWindowAlpha also returns early
        // when dimming is off or the context is not an Activity.
        if (builder.darkEnable) setWindowAlpha(builder.alpha);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Overwrites any earlier window, so onDismiss reaches only the most recent one.
        showing = popupWindow;
        return this;
    }

    private void setWindowAlpha(float alpha) {
        if (!builder.darkEnable || !(context instanceof Activity)) return;
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public static class Builder {
        private int layoutResId;
        private Drawable background;
        private int animationStyle;
        private boolean darkEnable;
        /**
         * Starts fully opaque, so enabling dimming without setBackgroundAlpha leaves the page
         * unchanged.
         */
        private float alpha = 1f;
        private int width;
        private int height;
        private ViewClickListener listener;

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /** 弹出时让下面的页面变暗 */
        public Builder setBackgroundDarkEnable(boolean darkEnable) {
            this.darkEnable = darkEnable;
            return this;
        }

        /** 变暗后页面的透明度 0..1 */
        public Builder setBackgroundAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnClickListener(ViewClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Pass the Activity as context when dimming is wanted, since both the alpha change and the
         * destroyed check act only on an Activity context.
         */
        public CommonPopWindow build(Context context) {
            return new CommonPopWindow(context, this);
        }

        /** 关闭最近弹出的窗口 */
        public void onDismiss() {
            // Does not depend on this builder's settings: it closes whatever window any
            // CommonPopWindow showed last.
            if (showing != null && showing.isShowing()) showing.dismiss();
        }
    }
}
