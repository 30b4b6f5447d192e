package com.health.zc.nim.viewholder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.BodyBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

/**
 * 项目缴费通知
 */
public class MsgViewHolderPay extends IMsgViewHolderBase {

    private int role;

    private int gender;
    private int age;
    private String memberName;


    private TextView message_item_time;
    /*左侧头像*/
    private HeadImageView message_item_portrait_left;
    /*右侧头像*/
    private HeadImageView message_item_portrait_right;


    /**
     * 内容
     */
    private LinearLayout message_item_body;
    /**
     * 标题
     */
    private TextView tv_ad_tit;

    /**
     * 标签
     */
    private TextView tv_base_info;

    public MsgViewHolderPay(View itemView) {
        super(itemView);

        message_item_time = itemView.findViewById(R.id.message_item_time);
        message_item_portrait_left = itemView.findViewById(R.id.message_item_portrait_left);
        message_item_portrait_right = itemView.findViewById(R.id.message_item_portrait_right);
        message_item_body = itemView.findViewById(R.id.message_item_body);
        tv_ad_tit = itemView.findViewById(R.id.tv_ad_tit);
        tv_base_info = itemView.findViewById(R.id.tv_base_info);

    }

    /**
     * Binds one payment notice. A direction different from role puts it on the left, and an equal
     * one on the right. With role 1 the member icon is on the left and the doctor icon on the
     * right; other values swap them. setRole must be called first, since role starts at 0.
     */
    public void bindHolder(BodyBean bodyBean, int direction, String time) {
        if (direction != role) {
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            if (role == 1) {
                message_item_portrait_left.loadAvatar(bodyBean.getMemberIco());
            } else {
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getDoctorIco()));
            }
        } else {
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            message_item_portrait_right.setVisibility(View.VISIBLE);
            if (role == 1) {
                message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getDoctorIco()));
            } else {
                message_item_portrait_right.loadAvatar(bodyBean.getMemberIco());
            }
        }

        layoutDirection(direction);
        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(time, TimeUtils.getDataNow2()));

        tv_ad_tit.setText("项目缴费通知");

        message_item_body.setOnClickListener(view -> {

            // A tap opens the payment screen only when role is 0, passing the member id under
            // "memberId". For any other role the tap does nothing. role is read when the tap
            // happens, so a later setRole changes what a tap does.
            if (role == 0)  //是患者
            {
                Bundle bundle = new Bundle();
                bundle.putLong("memberId", bodyBean.getMemberId());
                ARouterUtils.navigation("/wxhome/PaymentClinicActivity", bundle);
            }
        });


    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * The left side gets a dark title and a grey label with 15dp left padding. The right side gets
     * white text on both views and 15dp right padding.
     */
    private void layoutDirection(int direction) {
        if (direction != role) {
            setGravity(message_item_body, Gravity.LEFT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_ad_tit.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_base_info.setTextColor(getContext().getResources().getColor(R.color.font_999));
            message_item_body.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            setGravity(message_item_body, Gravity.RIGHT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_ad_tit.setTextColor(Color.WHITE);
            tv_base_info.setTextColor(Color.WHITE);

            message_item_body.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    /**
     * The cast requires message_item_body to sit directly in a FrameLayout, or it throws
     * ClassCastException. The gravity is changed in place and applies on the next layout pass.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
    }

}
