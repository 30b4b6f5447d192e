/*
 * Stand-in for the IM SDK's IMMessage (see com.netease.nimlib.sdk.NIMClient): a pushed message,
 * its parsed attachment and its direction.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

public class IMMessage {

    private final MsgAttachment attachment;
    private final MsgDirectionEnum direct;

    public IMMessage(MsgAttachment attachment, MsgDirectionEnum direct) {
        this.attachment = attachment;
        this.direct = direct;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }
}
