/*
 * Stand-in for the IM SDK's SessionTypeEnum (see com.netease.nimlib.sdk.NIMClient).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team
}
