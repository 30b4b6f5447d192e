package com.health.wxapp.online.nelive.receiver;

import java.io.Serializable;

/**
 * 观察者
 */

public interface Observer<T> extends Serializable {
    /**
     * 有事件时回调接口
     *
     * @param t 消息对象
     */
    void onEvent(T t);
}
