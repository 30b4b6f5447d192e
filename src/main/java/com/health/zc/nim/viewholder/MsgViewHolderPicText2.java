package com.health.zc.nim.viewholder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.widget.InqConDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

/**
 * 图文混排消息 Holder
 */

public class MsgViewHolderPicText2 extends IMsgViewHolderBase {
    private TextView message_item_time;
    private HeadImageView message_item_portrait_left;
    private HeadImageView message_item_portrait_right;
    private LinearLayout message_item_body;

    /**
     * Compared with the direction passed to bindHolder. A direction unequal to role draws on the
     * left and an equal one on the right. It stays 0 until setRole is called, so call setRole
     * before the first bind.
     */
    private int role;

    private ImageView iv_type;
    private TextView tv_tw_main_suit;
    private TextView tv_base_info;

    public MsgViewHolderPicText2(View view) {
        super(view);
        this.message_item_time = view.findViewById(R.id.message_item_time);
        this.message_item_portrait_left = view.findViewById(R.id.message_item_portrait_left);
        this.message_item_portrait_right = view.findViewById(R.id.message_item_portrait_right);
        this.message_item_body = view.findViewById(R.id.message_item_body);
        this.iv_type = view.findViewById(R.id.iv_type);
        this.tv_tw_main_suit = view.findViewById(R.id.tv_tw_main_suit);
        this.tv_base_info = view.findViewById(R.id.tv_base_info);
    }

    @Override
    public void bindHolder(BodyBean body, int direction, String date) {
        // The avatar depends on role as well as on the side. With role 1, the left shows the
        // member icon as given and the right shows the doctor icon through loadSmallUrl. For any
        // other role the two are swapped.
        if (direction != role) {//左
            message_item_portrait_left.setVisibility(View.VISIBLE);
            // INVISIBLE, not GONE, so the hidden avatar still takes its space in the layout.
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            if (role == 1) {
                message_item_portrait_left.loadAvatar(body.getMemberIco());
            } else {
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(body.getDoctorIco()));
            }
        } else {//右
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            message_item_portrait_right.setVisibility(View.VISIBLE);
            if (role == 1) {
                message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(body.getDoctorIco()));
            } else {
                message_item_portrait_right.loadAvatar(body.getMemberIco());
            }
        }

        layoutDirection(direction);
        message_item_time.setVisibility(View.VISIBLE);

        // The fallback time is computed on every bind, even when date is present.
        message_item_time.setText(FormatUtils.checkEmpty(date, TimeUtils.getDataNow2()));

        // Each bind replaces the previous listener, so a click always uses the body of the last
        // bind. role is read when the click happens, not when the listener is set.
        message_item_body.setOnClickListener(v -> {
            if (role == 1) {
                Bundle bundle = new Bundle();
                bundle.putLong("serviceId", body.getServiceId());
                bundle.putString("name", body.getMemberName());
                bundle.putInt("gender", body.getGender());
                ARouterUtils.navigation("/home/ConsultInfoActivity", bundle);
            } else {
                InqConDialog inqConDialog = new InqConDialog(getContext(), body.getServiceId());
                inqConDialog.show();
            }

        });

    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * 特殊布局FrameLayout
     *
     * @param direction
     */
    private void layoutDirection(int direction) {
        // Must use the same side test as bindHolder, or the avatar and the bubble end up on
        // opposite sides. Padding mirrors: 15/8/10/8 dp on the left, 10/8/15/8 dp on the right.
        if (direction != role) {
            setGravity(message_item_body, Gravity.LEFT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_tw_main_suit.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_base_info.setTextColor(getContext().getResources().getColor(R.color.font_999));
            message_item_body.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            setGravity(message_item_body, Gravity.RIGHT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_tw_main_suit.setTextColor(Color.WHITE);
            tv_base_info.setTextColor(Color.WHITE);
            message_item_body.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    protected final void setGravity(View view, int gravity) {
        // The cast requires message_item_body's parent to be a FrameLayout, or it throws
        // ClassCastException. Only the params field changes, so the new gravity applies on the
        // next layout pass.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
    }

    /**
     * Returns "" if the lookup or getAsString throws; the exception is only printed.
     */
    private String getImgUrls(JsonObject jsonObject, String name) {
        String imgUrl = "";
        try {
            imgUrl = GsonUtils.getKeyValue(jsonObject, name).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgUrl;
    }
}
