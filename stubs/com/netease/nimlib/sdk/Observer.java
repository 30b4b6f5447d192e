/*
 * Stand-in for the IM SDK's Observer (see com.netease.nimlib.sdk.NIMClient).
 */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
