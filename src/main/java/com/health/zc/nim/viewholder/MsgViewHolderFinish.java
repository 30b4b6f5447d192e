/*
 * Shows a centred status tip with a timestamp. The tip text is chosen from the message type and
 * the service type, and the body is centred with 12dp padding whatever direction is passed.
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
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class MsgViewHolderFinish extends IMsgViewHolderBase {

    //header
    private TextView message_item_time;
    private HeadImageView message_item_portrait_left;
    private HeadImageView message_item_portrait_right;
    private LinearLayout message_item_body;
    private TextView tv_msg_item_tip;

    public MsgViewHolderFinish(View itemView) {
        super(itemView);

        message_item_time = itemView.findViewById(R.id.message_item_time);
        message_item_portrait_left = itemView.findViewById(R.id.message_item_portrait_left);
        message_item_portrait_right = itemView.findViewById(R.id.message_item_portrait_right);
        message_item_body = itemView.findViewById(R.id.message_item_body);
        tv_msg_item_tip = itemView.findViewById(R.id.tv_msg_item_tip);
    }


    /**
     * Example: msgType 6 always shows "已完成". Any other msgType shows "已完成" when serviceType is 4
     * and "已退诊" otherwise. Avatars are not touched, so they keep the visibility the layout gives
     * them.
     */
    public void bindHolder(BodyBean bodyBean, int direction, String time) {
        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(time, TimeUtils.getDataNow2()));
        layoutDirection(direction);

        if (bodyBean.getMsgType() == 6) {
            tv_msg_item_tip.setText("已完成");
        } else {
            if (bodyBean.getServiceType() == 4)
                tv_msg_item_tip.setText("已完成");
            else
                tv_msg_item_tip.setText("已退诊");
        }
    }

    /**
     * 调整布局
     */
    private void layoutDirection(int direction) {
        // Centres the body with 12dp padding whatever direction is passed. Unlike the side
        // bubbles, no background or text colour is set here.
        setGravity(message_item_body, Gravity.CENTER_HORIZONTAL);

        int left = ScreenUtil.dip2px(12);
        int right = ScreenUtil.dip2px(12);
        int top = ScreenUtil.dip2px(12);
        int bottom = ScreenUtil.dip2px(12);

        message_item_body.setPadding(left, top, right, bottom);
    }


    /**
     * Requires a FrameLayout parent for the cast, and the gravity change is made in place on the
     * existing params.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
    }

}
