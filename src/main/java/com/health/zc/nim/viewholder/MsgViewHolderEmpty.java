/*
 * Holds a centred tip row from a chat list, looking up the time label, both avatars, the message
 * body and the tip text once at construction.
 */
package com.health.zc.nim.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.zc.nim.R;
import com.health.zc.nim.bean.BodyBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class MsgViewHolderEmpty extends IMsgViewHolderBase {


    //header
    private TextView message_item_time;
    private HeadImageView message_item_portrait_left;
    private HeadImageView message_item_portrait_right;
    private LinearLayout message_item_body;
    private TextView tv_msg_item_tip;

    /**
     * Each id must be present in the layout inflated for this row, or the matching field stays
     * null.
     */
    public MsgViewHolderEmpty(View itemView) {
        super(itemView);

        message_item_time = itemView.findViewById(R.id.message_item_time);
        message_item_portrait_left = itemView.findViewById(R.id.message_item_portrait_left);
        message_item_portrait_right = itemView.findViewById(R.id.message_item_portrait_right);
        message_item_body = itemView.findViewById(R.id.message_item_body);
        tv_msg_item_tip = itemView.findViewById(R.id.tv_msg_item_tip);
    }

    public void bindHolder(BodyBean bodyBean, int direction, String time) {
    }

    /**
     * 调整布局
     */
    private void layoutDirection(int direction) {
            // Unlike the side bubbles, this layout centres the body, uses the tip selector as its
            // background and gives it 12dp padding on every edge, whatever direction is passed.
            setGravity(message_item_body, Gravity.CENTER_HORIZONTAL);

            message_item_body.setBackground(getContext().getResources().getDrawable(R.drawable.nim_message_item_tip_selector));

            int left = ScreenUtil.dip2px(12);
            int right = ScreenUtil.dip2px(12);
            int top = ScreenUtil.dip2px(12);
            int bottom = ScreenUtil.dip2px(12);

            message_item_body.setPadding(left, top, right, bottom);
    }


    /**
     * This is the same in-place gravity change as in the other holders, and the body's parent must
     * be a FrameLayout for the cast to succeed.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
    }

}
