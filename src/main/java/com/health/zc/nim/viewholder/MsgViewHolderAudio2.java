package com.health.zc.nim.viewholder;

import android.view.View;

import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.nim.bean.ChatMsgListBean;
import com.health.zc.nim.bean.TeamBodyBean;

/**
 * 语音消息 Holder for the contract team and doctor friend/group chats, where the caller decides
 * the side; the adapter's tap plays the clip of the row's file urls through MediaManager.
 */
public class MsgViewHolderAudio2 extends AudioHolder {

    public MsgViewHolderAudio2(View view) {
        super(view);
    }

    @Override
    public void bindHolderFp(TeamBodyBean body, boolean isLeft, String date) {
        String icon = isLeft && body.getMemberType() != 3 ? body.getRoomMemberIco() : loadSmall(body.getRoomMemberIco());
        bind(isLeft, icon, isLeft ? FormatUtils.checkEmpty(body.getChatRoomMemberName()) : null,
                body.getPalyTime() == null ? 0 : body.getPalyTime(), date);
    }

    public void bindHolder(ChatMsgListBean.ObjectBean.PageBean.ListBean body, boolean isLeft, String date) {
        bind(isLeft, loadSmall(body.getDocIcon()), null, 0, date);
    }
}
