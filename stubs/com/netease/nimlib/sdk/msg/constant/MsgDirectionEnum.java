/*
 * Stand-in for the IM SDK's MsgDirectionEnum (see com.netease.nimlib.sdk.NIMClient): Out (0) is a
 * message sent by this account, In (1) one received from the other side.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out(0),
    In(1);

    private final int value;

    MsgDirectionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
