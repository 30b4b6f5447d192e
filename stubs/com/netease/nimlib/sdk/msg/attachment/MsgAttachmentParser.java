/*
 * Stand-in for the IM SDK's MsgAttachmentParser (see com.netease.nimlib.sdk.NIMClient).
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
