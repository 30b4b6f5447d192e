package com.health.zc.nim.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.bean.ChatMsgListBean;
import com.health.zc.nim.bean.TeamBodyBean;

/**
 * Base of the chat list holders. Each bind method is a no-op here; a holder overrides the ones of
 * the lists it is used in (consultation, doctor friend/group, contract team).
 */
public class IMsgViewHolderBase extends RecyclerView.ViewHolder {

    public IMsgViewHolderBase(View itemView) {
        super(itemView);
    }

    /** Consultation message; direction is the sender (0 patient, 1 doctor). */
    public void bindHolder(BodyBean body, int direction, String time) {
    }

    /** Doctor friend or group message. */
    public void bindHolder(ChatMsgListBean.ObjectBean.PageBean.ListBean body, int direction, String time) {
    }

    /** Contract team message. */
    public void bindHolder(TeamBodyBean body, int direction, String time) {
    }

    /** Contract team message drawn on the left when isLeft. */
    public void bindHolderFp(TeamBodyBean body, boolean isLeft, String time) {
    }

    /** The screen the list is shown in. */
    public Context getContext() {
        return itemView.getContext();
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
