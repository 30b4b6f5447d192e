/*
 * Fills a chat bubble for a health-education article with its title, synopsis, cover image and
 * timestamp, shows one of two avatars, and makes the bubble open the article's detail page when
 * tapped. bindHolder and bindHolderFp fill the same views. Each one decides a side and then calls
 * a layoutDirection overload, which sets the bubble's gravity, background, text colours and
 * padding for that side. Per-message state lives only in the views, so each bind overwrites what
 * the last one set, except the nickname, which only bindHolderFp touches.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.bean.TeamBodyBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

/**
 * Chat bubble for a health-education article. bindHolder picks the side by comparing direction
 * with role; bindHolderFp takes the side from the caller's isLeft and never reads role.
 */
public class MsgViewHolderEdu extends IMsgViewHolderBase {

    /**
     * Stays 0 until setRole is called. Both the bubble side and which icon each avatar shows
     * depend on it, so set it before bindHolder.
     */
    private int role;//1 doc ; 0 nor

    //header
    private TextView message_item_time;
    /**
     * After a bind exactly one of the two avatars is VISIBLE. The other is made INVISIBLE rather
     * than GONE, so it still takes up its space in the row.
     */
    private HeadImageView message_item_portrait_left;
    private HeadImageView message_item_portrait_right;
    private LinearLayout message_item_body;
    /**
     * Only bindHolderFp sets this label's text and visibility. bindHolder leaves it as the layout
     * or an earlier bind left it.
     */
    private TextView message_item_nickname;
    //content
    private TextView tv_edu_tit;
    private TextView tv_edu_content;
    private ImageView iv_edu_cover;
    /**
     * No text is set on this view here. The layoutDirection overloads only recolour it, grey on
     * the left and white on the right.
     */
    private TextView tv_base_info;

    public MsgViewHolderEdu(View itemView) {
        super(itemView);

        // Each id must exist in the inflated layout. Otherwise findViewById returns null, and the
        // first bind that uses the field throws.
        message_item_time = itemView.findViewById(R.id.message_item_time);
        message_item_portrait_left = itemView.findViewById(R.id.message_item_portrait_left);
        message_item_portrait_right = itemView.findViewById(R.id.message_item_portrait_right);
        message_item_body = itemView.findViewById(R.id.message_item_body);
        message_item_nickname = itemView.findViewById(R.id.message_item_nickname);
        tv_edu_tit = itemView.findViewById(R.id.tv_edu_tit);
        tv_edu_content = itemView.findViewById(R.id.tv_edu_content);
        iv_edu_cover = itemView.findViewById(R.id.iv_edu_cover);
        tv_base_info = itemView.findViewById(R.id.tv_base_info);
    }

    /**
     * Example: with role 1, direction 0 goes left and shows the member icon unchanged, while
     * direction 1 goes right and shows the doctor icon through loadSmallUrl. With role 0 the sides
     * swap, so direction 1 is left and gets the doctor icon.
     */
    public void bindHolder(BodyBean bodyBean, int direction, String time) {
        // A direction that differs from role puts the message on the left. A direction equal to
        // role puts it on the right.
        if (direction != role) {
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            // With role 1 the left avatar is the member icon as-is and the right one is the doctor
            // icon through loadSmallUrl. Any other role swaps them.
            if (role == 1)
                message_item_portrait_left.loadAvatar(bodyBean.getMemberIco());
            else
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getDoctorIco()));
        } else {
            message_item_portrait_right.setVisibility(View.VISIBLE);
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            if (role == 1)
                message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getDoctorIco()));
            else
                message_item_portrait_right.loadAvatar(bodyBean.getMemberIco());
        }

        // Uses the same direction-versus-role test as the avatars, so the bubble's side and
        // colours match the avatar shown.
        layoutDirection(direction);

        tv_edu_tit.setText(FormatUtils.checkEmpty(bodyBean.getTitle()));
        tv_edu_content.setText(FormatUtils.checkEmpty(bodyBean.getSynopsis()));
        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(time, TimeUtils.getDataNow2()));

        // Placeholder and error share ic_news, so a cover that is still loading looks the same as
        // one that failed. fitCenter keeps the whole image visible inside the view.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_news)
                .error(R.mipmap.ic_news)
                .fitCenter();

        // A new Glide load into the same ImageView replaces any request still pending from an
        // earlier bind, so a slow cover from a previous message cannot land here.
        Glide.with(getContext())
                .load(AppUtils.loadUrl(bodyBean.getCover()))
                .apply(options)
                .into(iv_edu_cover);

        // The listener is replaced on every bind and captures this bind's bodyBean. A tap
        // therefore routes to the detail page with that message's education id under the key "id",
        // and the target page must read it by the same name.
        message_item_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", bodyBean.getEducationId());
                ARouterUtils.navigation("/home/HealthEduInfoActivity", bundle);
            }
        });

    }

    /**
     * 专家聊天室 布局
     */
    public void bindHolderFp(TeamBodyBean bodyBean, boolean isLeft, String time) {
        // On the left the sender's nickname and avatar are shown. On the right the nickname is
        // GONE, so it takes no space, and the avatar is always loaded through loadSmallUrl.
        if (isLeft) {
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);

            message_item_nickname.setVisibility(View.VISIBLE);
            message_item_nickname.setText(FormatUtils.checkEmpty(bodyBean.getChatRoomMemberName()));

            // Example: memberType 3 on the left loads the icon through loadSmallUrl, while any
            // other memberType loads the icon URL as given.
            if (bodyBean.getMemberType() == 3)
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getRoomMemberIco()));
            else
                message_item_portrait_left.loadAvatar(bodyBean.getRoomMemberIco());

        } else {
            message_item_portrait_right.setVisibility(View.VISIBLE);
            message_item_portrait_left.setVisibility(View.INVISIBLE);

            message_item_nickname.setVisibility(View.GONE);
            message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getRoomMemberIco()));
        }

        layoutDirection(isLeft);

        // From here the method repeats bindHolder's content, cover and click steps, reading the
        // same fields from TeamBodyBean.
        tv_edu_tit.setText(FormatUtils.checkEmpty(bodyBean.getTitle()));
        tv_edu_content.setText(FormatUtils.checkEmpty(bodyBean.getSynopsis()));
        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(time, TimeUtils.getDataNow2()));

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_news)
                .error(R.mipmap.ic_news)
                .fitCenter();

        Glide.with(getContext())
                .load(AppUtils.loadUrl(bodyBean.getCover()))
                .apply(options)
                .into(iv_edu_cover);

        message_item_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", bodyBean.getEducationId());
                ARouterUtils.navigation("/home/HealthEduInfoActivity", bundle);
            }
        });

    }

    /**
     * Only bindHolder and the int layoutDirection read role, so a change takes effect on the next
     * bindHolder call and does not affect bubbles already bound.
     */
    public void setRole(int role) {
        this.role = role;
    }

    /**
     * 调整布局
     */
    private void layoutDirection(int direction) {
        // The two branches mirror each other. The left branch uses the left background, font_333
        // for title and synopsis, font_999 for tv_base_info, and padding of 15dp left and 10dp
        // right. The right branch uses the right background, makes all three texts white, and pads
        // 10dp left and 15dp right. Top and bottom stay 8dp either way.
        if (direction != role) {
            //左边
            setGravity(message_item_body, Gravity.LEFT);

            // Both bubble backgrounds come from the NIM UI kit's global options, so they follow
            // whatever drawables those options were given.
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_edu_tit.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_edu_content.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_base_info.setTextColor(getContext().getResources().getColor(R.color.font_999));
            // ScreenUtil.dip2px turns these dp sizes into pixels for the current screen, so the
            // padding keeps its physical size across densities.
            int left = ScreenUtil.dip2px(15);
            int right = ScreenUtil.dip2px(10);
            int top = ScreenUtil.dip2px(8);
            int bottom = ScreenUtil.dip2px(8);

            message_item_body.setPadding(left, top, right, bottom);

        } else {
            //右边
            setGravity(message_item_body, Gravity.RIGHT);

            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_edu_tit.setTextColor(Color.WHITE);
            tv_edu_content.setTextColor(Color.WHITE);
            tv_base_info.setTextColor(Color.WHITE);
            int left = ScreenUtil.dip2px(10);
            int right = ScreenUtil.dip2px(15);
            int top = ScreenUtil.dip2px(8);
            int bottom = ScreenUtil.dip2px(8);

            message_item_body.setPadding(left, top, right, bottom);

        }
    }

    /**
     * 调整布局
     */
    private void layoutDirection(boolean isLeft) {
        // Same styling as the int overload, chosen by isLeft instead of by role.
        if (isLeft) {
            //左边
            setGravity(message_item_body, Gravity.LEFT);

            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_edu_tit.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_edu_content.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_base_info.setTextColor(getContext().getResources().getColor(R.color.font_999));
            int left = ScreenUtil.dip2px(15);
            int right = ScreenUtil.dip2px(10);
            int top = ScreenUtil.dip2px(8);
            int bottom = ScreenUtil.dip2px(8);

            message_item_body.setPadding(left, top, right, bottom);

        } else {
            //右边
            setGravity(message_item_body, Gravity.RIGHT);

            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_edu_tit.setTextColor(Color.WHITE);
            tv_edu_content.setTextColor(Color.WHITE);
            tv_base_info.setTextColor(Color.WHITE);
            int left = ScreenUtil.dip2px(10);
            int right = ScreenUtil.dip2px(15);
            int top = ScreenUtil.dip2px(8);
            int bottom = ScreenUtil.dip2px(8);

            message_item_body.setPadding(left, top, right, bottom);

        }
    }

    /**
     * The cast requires the view's parent to be a FrameLayout, otherwise it throws
     * ClassCastException. The params object is changed in place without setLayoutParams, so the
     * new gravity shows on the view's next layout pass.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
    }

}
