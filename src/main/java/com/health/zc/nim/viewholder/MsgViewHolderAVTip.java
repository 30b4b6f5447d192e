/*
 * Binds a call-tip chat bubble. bindHolder compares the message type with role to decide the side.
 * layoutDirection applies the same test, so the avatar, the bubble gravity, the background, the
 * text colours and the padding all agree. The text comes straight from the message body. The time
 * comes from the caller, with TimeUtils.getDataNow2 passed as the checkEmpty alternative.
 */
package com.health.zc.nim.viewholder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.BodyBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

public class MsgViewHolderAVTip extends IMsgViewHolderBase {

    /**
     * 控件
     */
    private TextView message_item_time;
    private HeadImageView message_item_portrait_left, message_item_portrait_right;
    private LinearLayout message_item_body;
    /**
     * other
     */
    private ImageView iv_type;
    private TextView tv_call,
            tv_base_info;
    /**
     * Stays 0 until setRole is called. bindHolder compares it with type to choose the side, so it
     * must be set before binding.
     */
    private int role;

    public MsgViewHolderAVTip(View itemView) {
        super(itemView);

        message_item_time = (TextView) itemView.findViewById(R.id.message_item_time);
        message_item_portrait_left = (HeadImageView) itemView.findViewById(R.id.message_item_portrait_left);
        message_item_portrait_right = (HeadImageView) itemView.findViewById(R.id.message_item_portrait_right);
        message_item_body = (LinearLayout) itemView.findViewById(R.id.message_item_body);

        iv_type = itemView.findViewById(R.id.iv_type);
        tv_call = itemView.findViewById(R.id.tv_call);
        tv_base_info = itemView.findViewById(R.id.tv_base_info);
    }

    @Override
    public void bindHolder(BodyBean entity, int type, String time) {

        //设置头像
        if (type != role) {
            // A type other than role means the other party's message, shown on the left with that
            // party's avatar. With role 1 and type 2 the member icon goes left. With role 1 and
            // type 1 the doctor icon, passed through loadSmallUrl, goes right.
            message_item_portrait_left.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the unused portrait's space, so the bubble keeps
            // the same inset on both sides.
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            if (role == 1) {
                message_item_portrait_left.loadAvatar(entity.getMemberIco());
            } else {
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(entity.getDoctorIco()));
            }
        } else {
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            message_item_portrait_right.setVisibility(View.VISIBLE);
            if (role == 1) {
                message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(entity.getDoctorIco()));
            } else {
                message_item_portrait_right.loadAvatar(entity.getMemberIco());
            }
        }

        // Must use the same type and role as the avatar branch above, or the bubble could sit
        // opposite its avatar.
        layoutDirection(type);

        tv_call.setText(entity.getMsg());

        //时间
        message_item_time.setVisibility(View.VISIBLE);
        // getDataNow2 is evaluated on every bind, even when time is set, because it is a plain
        // argument.
        message_item_time.setText(FormatUtils.checkEmpty(time, TimeUtils.getDataNow2()));

        //点击事件
        message_item_body.setOnClickListener(v -> {

        });

    }

    /**
     * Must be called before bindHolder. A recycled holder keeps the role from its last setRole.
     */
    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Left bubbles get the kit's left background, dark text, and padding of 15dp left and 10dp
     * right. Right bubbles get white text on the right background and the mirrored padding, 10dp
     * left and 15dp right.
     */
    private void layoutDirection(int direction) {
        if (direction != role) {
            setGravity(message_item_body, Gravity.LEFT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_call.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_base_info.setTextColor(getContext().getResources().getColor(R.color.font_999));
            message_item_body.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            setGravity(message_item_body, Gravity.RIGHT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_call.setTextColor(Color.WHITE);
            tv_base_info.setTextColor(Color.WHITE);
            message_item_body.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    /**
     * The cast needs the view to sit directly in a FrameLayout, or a ClassCastException is thrown.
     * The params object is changed in place without setLayoutParams, so it relies on a layout pass
     * after binding.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
    }

    /**
     * Returns the key's value as a string, or "" when the lookup or getAsString throws, for
     * example on a null object or a nested JSON value.
     */
    private String getImgUrls(JsonObject object, String key) {
        String imgUrl = "";
        try {
            imgUrl = GsonUtils.getKeyValue(object, key).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imgUrl;
    }
}
