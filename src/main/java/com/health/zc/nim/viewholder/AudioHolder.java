/*
 * Lays out one voice message row and drives its voice icon. bind places the avatar, bubble,
 * padding and duration on the chosen side and resets the icon. The icon methods need the order
 * initPlayAnim, then play, then endPlayAnim or stop, all acting on animationView. isLeft, saved by
 * bind, lets subclasses call them without passing the side again.
 */
package com.health.zc.nim.viewholder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.nim.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

/**
 * What the two voice holders share: the bubble (containerView) with its voice icon
 * (animationView), which blinks while the clip plays.
 */
abstract class AudioHolder extends IMsgViewHolderBase {
    public View containerView;
    public ImageView animationView;
    private final TextView message_item_time;
    private final TextView message_item_nickname;
    private final HeadImageView message_item_portrait_left;
    private final HeadImageView message_item_portrait_right;
    private final LinearLayout message_item_body;
    private final TextView tv_audio_duration;
    protected boolean isLeft;

    AudioHolder(View view) {
        super(view);
        message_item_time = view.findViewById(R.id.message_item_time);
        message_item_nickname = view.findViewById(R.id.message_item_nickname);
        message_item_portrait_left = view.findViewById(R.id.message_item_portrait_left);
        message_item_portrait_right = view.findViewById(R.id.message_item_portrait_right);
        message_item_body = view.findViewById(R.id.message_item_body);
        tv_audio_duration = view.findViewById(R.id.tv_audio_duration);
        animationView = view.findViewById(R.id.iv_audio_anim);
        // containerView and message_item_body are the same view.
        containerView = message_item_body;
    }

    static String loadSmall(String icon) {
        return AppUtils.loadSmallUrl(icon);
    }

    /**
     * A left row shows the left portrait and makes the right one INVISIBLE, so both keep their
     * space; a null nickname hides the name with GONE.
     */
    void bind(boolean left, String icon, String nickname, int seconds, String date) {
        isLeft = left;
        message_item_portrait_left.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        message_item_portrait_right.setVisibility(left ? View.INVISIBLE : View.VISIBLE);
        (left ? message_item_portrait_left : message_item_portrait_right).loadAvatar(icon);
        message_item_nickname.setVisibility(nickname == null ? View.GONE : View.VISIBLE);
        message_item_nickname.setText(nickname);
        message_item_time.setText(FormatUtils.checkEmpty(date, TimeUtils.getDataNow2()));
        // A 12 second clip shows 12"; zero or a negative count shows nothing.
        tv_audio_duration.setText(seconds > 0 ? seconds + "\"" : "");
        ((FrameLayout.LayoutParams) message_item_body.getLayoutParams()).gravity = left ? Gravity.LEFT : Gravity.RIGHT;
        // Background, padding and text colour all follow the side; the extra 5dp of horizontal
        // padding goes on the avatar's side.
        message_item_body.setBackgroundResource(left ? NimUIKitImpl.getOptions().messageLeftBackground
                : NimUIKitImpl.getOptions().messageRightBackground);
        message_item_body.setPadding(ScreenUtil.dip2px(left ? 15 : 10), ScreenUtil.dip2px(8),
                ScreenUtil.dip2px(left ? 10 : 15), ScreenUtil.dip2px(8));
        tv_audio_duration.setTextColor(left ? Color.BLACK : Color.WHITE);
        // Holders are reused for other rows, so a row could still carry another message's playing
        // animation; bind always resets it to the still icon.
        endPlayAnim(animationView, left);
    }

    /** Puts the still voice icon of the given side back on a (possibly other row's) icon view. */
    public void endPlayAnim(ImageView view, boolean left) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        view.setImageResource(R.drawable.ic_voice);
        // A 180 degree turn about the Y axis mirrors the icon for right-hand bubbles.
        view.setRotationY(left ? 0 : 180);
    }

    public void endPlayAnim(boolean left) {
        endPlayAnim(animationView, left);
    }

    /** The clip can't be had: the icon goes back to still. Callable from any thread. */
    public void stop(boolean left) {
        // post runs the reset on the view's UI thread, so a caller on another thread can use this.
        animationView.post(() -> endPlayAnim(animationView, left));
    }

    public void initPlayAnim(boolean left) {
        // Sets the animated drawable without starting it; play only starts an AnimationDrawable,
        // so play before this does nothing.
        animationView.setImageResource(R.drawable.nim_audio_playing);
        animationView.setRotationY(left ? 0 : 180);
    }

    public void play() {
        Drawable drawable = animationView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    /** The value under name of the first entry of a file list JSON array; a plain path as it is. */
    public String getUrl(String url, String name) {
        // A null url gives an empty string, and text not starting with [ after trimming comes back
        // as given. For [{"path":"a.aac"}] with name path the result is a.aac. An empty array, a
        // missing name or bad JSON is caught and gives an empty string.
        if (url == null || !url.trim().startsWith("[")) {
            return url == null ? "" : url;
        }
        try {
            JsonArray array = GsonUtils.getRootJsonArray(url);
            return array.get(0).getAsJsonObject().get(name).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
