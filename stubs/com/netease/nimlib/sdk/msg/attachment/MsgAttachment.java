/*
 * Stand-in for the IM SDK's MsgAttachment (see com.netease.nimlib.sdk.NIMClient).
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
