/*
 * Binds a centred tip message. Each of the three bindHolder overloads shows the time label,
 * applies the same body style and puts the tip text, passed through FormatUtils.checkEmpty, into
 * tv_msg_item_tip. The direction argument reaches layoutDirection but does not change its result,
 * so every tip looks the same whoever sent it. Avatars are looked up but never touched.
 */
package com.health.zc.nim.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.bean.ChatMsgListBean;
import com.health.zc.nim.bean.TeamBodyBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 提示消息 Holder
 */

public class MsgViewHolderTips extends IMsgViewHolderBase {
    private TextView message_item_time;
    /**
     * This class never changes the visibility or image of either portrait view.
     */
    private HeadImageView message_item_portrait_left;
    private HeadImageView message_item_portrait_right;

    private LinearLayout message_item_body;

    private TextView tv_msg_item_tip;

    public MsgViewHolderTips(View view) {
        super(view);
        this.message_item_time = view.findViewById(R.id.message_item_time);
        this.message_item_portrait_left = view.findViewById(R.id.message_item_portrait_left);
        this.message_item_portrait_right = view.findViewById(R.id.message_item_portrait_right);
        this.message_item_body = view.findViewById(R.id.message_item_body);

        this.tv_msg_item_tip = view.findViewById(R.id.tv_msg_item_tip);
    }

    @Override
    public void bindHolder(BodyBean bean, int direction, String date) {
        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(date, TimeUtils.getDataNow2()));
        layoutDirection(direction);
        // BodyBean supplies its text through getMsg, while the doc list item and TeamBodyBean
        // overloads read getBody.
        tv_msg_item_tip.setText(FormatUtils.checkEmpty(bean.getMsg()));
    }

    @Override
    public void bindHolder(ChatMsgListBean.ObjectBean.PageBean.ListBean bean, int direction, String date) {
        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(date, TimeUtils.getDataNow2()));
        layoutDirection(direction);
        tv_msg_item_tip.setText(FormatUtils.checkEmpty(bean.getBody()));
    }

    @Override
    public void bindHolder(TeamBodyBean bean, int direction, String date) {
        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(date, TimeUtils.getDataNow2()));
        layoutDirection(direction);
        tv_msg_item_tip.setText(FormatUtils.checkEmpty(bean.getBody()));
    }

    /**
     * 特殊布局FrameLayout
     *
     * @param direction
     */
    private void layoutDirection(int direction) {
        // direction is not read: every tip is centred horizontally, gets the nim_shape_rect_yellow
        // drawable and 12dp padding on all four sides.
        setGravity(message_item_body, Gravity.CENTER_HORIZONTAL);
        message_item_body.setBackground(getContext().getResources().getDrawable(R.drawable.nim_shape_rect_yellow));
        message_item_body.setPadding(ScreenUtil.dip2px(12), ScreenUtil.dip2px(12), ScreenUtil.dip2px(12), ScreenUtil.dip2px(12));

    }

    /**
     * The same FrameLayout.LayoutParams cast as in the other holders, so the body's parent must be
     * a FrameLayout.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
    }
}
