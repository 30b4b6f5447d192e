/*
 * Renders a chat bubble for a follow-up plan message from a TeamBodyBean. The constructor looks up
 * the item views once. bindHolder then uses the boolean direction to pick the visible avatar and
 * nickname, and fills in the plan title, the time and a status label. layoutDirection styles the
 * bubble for that side. Tapping the bubble routes to an assessment screen with the plan's visit id
 * and status.
 */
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
import com.health.zc.nim.bean.TeamBodyBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

/**
 * 发布随访计划
 */
public class MsgViewHolderFp extends IMsgViewHolderBase {

    private int role;


    private TextView message_item_time;
    /*左侧头像*/
    private HeadImageView message_item_portrait_left;
    /*右侧头像*/
    private HeadImageView message_item_portrait_right;


    /**
     * 内容
     */
    private LinearLayout message_item_body;
    /*随访计划类型*/
    private ImageView iv_type;
    /*随访计划名称*/
    private TextView tv_fp_name;
    /*查看详情*/
    private TextView tv_base_info;
    private TextView message_item_nickname;


    /**
     * Looks up every child view once so each bind reuses them. The inflated layout must contain
     * all of these ids, or the matching field is null and the first bind that touches it fails.
     */
    public MsgViewHolderFp(View itemView) {
        super(itemView);

        message_item_time = itemView.findViewById(R.id.message_item_time);
        message_item_portrait_left = itemView.findViewById(R.id.message_item_portrait_left);
        message_item_portrait_right = itemView.findViewById(R.id.message_item_portrait_right);
        message_item_body = itemView.findViewById(R.id.message_item_body);
        iv_type = itemView.findViewById(R.id.iv_type);
        tv_fp_name = itemView.findViewById(R.id.tv_fp_name);
        tv_base_info = itemView.findViewById(R.id.tv_base_info);
        message_item_nickname = itemView.findViewById(R.id.message_item_nickname);
    }

    public void bindHolder(TeamBodyBean bodyBean, boolean direction, String time) {
        // True puts the message on the left with a visible nickname, and false puts it on the
        // right with the nickname removed from layout. The unused avatar is made INVISIBLE rather
        // than GONE, so it still keeps its space.
        if (direction) {
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            message_item_nickname.setVisibility(View.VISIBLE);
            message_item_nickname.setText(FormatUtils.checkEmpty(bodyBean.getChatRoomMemberName()));
            // Member type 3 passes the icon through AppUtils.loadSmallUrl before loading it, and
            // every other type loads the raw icon value.
            if (bodyBean.getMemberType() == 3) {
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getRoomMemberIco()));
            } else {
                message_item_portrait_left.loadAvatar(bodyBean.getRoomMemberIco());
            }

        } else {
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            message_item_portrait_right.setVisibility(View.VISIBLE);
            message_item_nickname.setVisibility(View.GONE);

            // Applies the same member type 3 rule as the left side, this time to the right avatar.
            if (bodyBean.getMemberType() == 3) {
                message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getRoomMemberIco()));
            } else {
                message_item_portrait_right.loadAvatar(bodyBean.getRoomMemberIco());
            }
        }


        // Runs after the avatars so that the bubble's gravity, background, colors and padding
        // match the side just chosen for the avatar.
        layoutDirection(direction);
        tv_fp_name.setText(bodyBean.getTitle());

        message_item_time.setVisibility(View.VISIBLE);
        // TimeUtils.getDataNow2() is evaluated on every bind, even when time has a value, because
        // it is passed as the second argument to checkEmpty.
        message_item_time.setText(FormatUtils.checkEmpty(time, TimeUtils.getDataNow2()));

        // Maps the status to a label. Statuses 1 and 2 give the two waiting texts and 3 gives the
        // advice-given text. Any other value, for example 0 or 4, falls to the generic details
        // label.
        switch (bodyBean.getReturnStatus()) {
            case 1:
                //等待签约人完善表单;
                tv_base_info.setText("等待签约人完善表单");
                break;
            case 2:
                //等待医生给出建议;
                tv_base_info.setText("等待医生给出建议");
                break;
            case 3:
                //已出建议;
                tv_base_info.setText("已出建议");
                break;
            default:
                //状态不是1/2/3
                tv_base_info.setText("详情");
                break;
        }

        // Each bind replaces the previous listener, so a rebound holder opens the current
        // message's plan. The lambda captures bodyBean, so the id and status are read from that
        // bean when the tap happens.
        message_item_body.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putLong("id", bodyBean.getVisitId());
            bundle.putInt("status", bodyBean.getReturnStatus());
            ARouterUtils.navigation("/home/AssessmentActivity", bundle);
        });
    }

    public void setRole(int role) {
        this.role = role;
    }


    /**
     * Left bubbles get the left background from the NIM UI kit options, a dark title and grey
     * status text, with 15dp of padding on the left and 10dp on the right. Right bubbles mirror
     * that padding and use a white title.
     */
    private void layoutDirection(boolean direction) {
        if (direction) {
            setGravity(message_item_body, Gravity.LEFT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_fp_name.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_base_info.setTextColor(getContext().getResources().getColor(R.color.font_999));
            message_item_body.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            setGravity(message_item_body, Gravity.RIGHT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_fp_name.setTextColor(Color.WHITE);
            tv_base_info.setTextColor(getContext().getResources().getColor(R.color.color_bg));
            message_item_body.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    /**
     * Casts to FrameLayout.LayoutParams, so the view must be a direct child of a FrameLayout or
     * this throws ClassCastException. It only changes the params object in place.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
    }

    /**
     * 图片连接
     *
     * @param jsonObject
     * @param key
     * @return
     */
    private String getImgUrls(JsonObject jsonObject, String key) {
        String imgUrl = "";
        try {
            imgUrl = GsonUtils.getKeyValue(jsonObject, key).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgUrl;
    }
}
