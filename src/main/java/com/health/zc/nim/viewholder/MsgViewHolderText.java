/*
 * Binds a text chat message: sets avatar visibility and image, then the time label, then styles
 * the bubble and hands the message string to MoonUtil.identifyFaceExpression with
 * tv_msg_item_text. bindHolder places the row by comparing direction with role. bindHolderDoc and
 * bindHolderFp place it by a boolean and use the boolean layoutDirection overload. Both overloads
 * apply the same left or right styling to the text view: gravity on the body's FrameLayout params,
 * the matching background from NimUIKitImpl options, text colour, and mirrored padding.
 */
package com.health.zc.nim.viewholder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.commonlibrary.utils.Utils;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.bean.ChatMsgListBean;
import com.health.zc.nim.bean.TeamBodyBean;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

/**
 * 文本消息 Holder
 */

public class MsgViewHolderText extends IMsgViewHolderBase {
    private TextView message_item_time;
    private HeadImageView message_item_portrait_left;
    private HeadImageView message_item_portrait_right;

    private LinearLayout message_item_body;

    /**
     * A direction unequal to role means left. It stays 0 until setRole is called.
     */
    private int role;
    /**
     * Only bindHolderFp sets this label; the other two binds leave its text and visibility as they
     * were.
     */
    private TextView message_item_nickname;
    /**
     * Carries both the message and the bubble look. Unlike the picture-text holder, background,
     * colour and padding go on this view, not on message_item_body.
     */
    private TextView tv_msg_item_text;

    public MsgViewHolderText(View view) {
        super(view);
        this.message_item_time = view.findViewById(R.id.message_item_time);
        this.message_item_portrait_left = view.findViewById(R.id.message_item_portrait_left);
        this.message_item_portrait_right = view.findViewById(R.id.message_item_portrait_right);
        this.message_item_body = view.findViewById(R.id.message_item_body);

        this.message_item_nickname = view.findViewById(R.id.message_item_nickname);
        this.tv_msg_item_text = view.findViewById(R.id.tv_msg_item_text);
    }

    @Override
    public void bindHolder(BodyBean body, int direction, String date) {

        // With role 1, the left avatar is the raw member icon and the right is the doctor icon
        // through loadSmallUrl; otherwise they swap.
        if (direction != role) {//左
            message_item_portrait_left.setVisibility(View.VISIBLE);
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

        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(date, TimeUtils.getDataNow2()));

        // Styling runs before the text is set, and both bind every time, so a recycled row never
        // keeps the other side's colour or background.
        layoutDirection(direction);
        // getMsg goes to MoonUtil as is; unlike the tip holder, no checkEmpty wraps it.
        MoonUtil.identifyFaceExpression(Utils.getContext(), tv_msg_item_text,
                body.getMsg(), 0);
    }

    /**
     * role plays no part: me true shows the left avatar and left styling, false the right. Both
     * sides load getDocIcon through loadSmallUrl.
     */
    public void bindHolderDoc(ChatMsgListBean.ObjectBean.PageBean.ListBean body, boolean me, String date) {

        if (me) {
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(body.getDocIcon()));
        } else {
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            message_item_portrait_right.setVisibility(View.VISIBLE);
            message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(body.getDocIcon()));
        }

        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(date, TimeUtils.getDataNow2()));

        // Passing the boolean selects the second overload, where true means left, matching the
        // avatar branch above.
        layoutDirection(me);
        MoonUtil.identifyFaceExpression(Utils.getContext(), tv_msg_item_text,
                body.getBody(), 0);
    }

    /**
     * me true is the left side with the nickname shown; memberType 3 sends the icon through
     * loadSmallUrl, other types load it as given. The right side hides the nickname with GONE and
     * always uses loadSmallUrl.
     */
    public void bindHolderFp(TeamBodyBean body, boolean me, String date) {

        if (me) {
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            message_item_nickname.setVisibility(View.VISIBLE);
            message_item_nickname.setText(FormatUtils.checkEmpty(body.getChatRoomMemberName()));
            if (body.getMemberType() == 3) {
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(body.getRoomMemberIco()));
            } else {
                message_item_portrait_left.loadAvatar(body.getRoomMemberIco());
            }
        } else {
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            message_item_portrait_right.setVisibility(View.VISIBLE);
            message_item_nickname.setVisibility(View.GONE);
            message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(body.getRoomMemberIco()));
        }

        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(date, TimeUtils.getDataNow2()));

        layoutDirection(me);
        MoonUtil.identifyFaceExpression(Utils.getContext(), tv_msg_item_text,
                body.getMsg(), 0);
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

        // With role 2, direction 1 is left: the left background, black text, and padding of 15dp
        // left, 8dp top, 10dp right, 8dp bottom. Direction 2 is right: the right background, white
        // text, and the 15dp and 10dp sides swapped.
        if (direction != role) {//左
            setGravity(message_item_body, Gravity.LEFT);
            tv_msg_item_text.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_msg_item_text.setTextColor(Color.BLACK);
            tv_msg_item_text.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {//右
            setGravity(message_item_body, Gravity.RIGHT);
            tv_msg_item_text.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_msg_item_text.setTextColor(Color.WHITE);
            tv_msg_item_text.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    /**
     * Same left and right styling as the int overload, chosen by the flag. A change to either
     * side's look has to be made in both overloads or the three binds will differ.
     */
    private void layoutDirection(boolean isLeft) {
        if (isLeft) {
            setGravity(message_item_body, Gravity.LEFT);
            tv_msg_item_text.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_msg_item_text.setTextColor(Color.BLACK);
            tv_msg_item_text.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            setGravity(message_item_body, Gravity.RIGHT);
            tv_msg_item_text.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_msg_item_text.setTextColor(Color.WHITE);
            tv_msg_item_text.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    /**
     * Casts to FrameLayout.LayoutParams, so message_item_body must be a direct child of a
     * FrameLayout. The params are changed in place.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
    }
}
