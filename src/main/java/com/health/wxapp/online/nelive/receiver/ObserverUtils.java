/*
 * Keeps plain observer lists: registerObservers adds or removes one listener depending on a flag,
 * and notifyObservers passes one message to each listener's onEvent in list order.
 */
package com.health.wxapp.online.nelive.receiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：观察者设计模式 管理类(消息监听)
 */
public class ObserverUtils {
    /**
     * 注册观察者
     *
     * @param observers  观察者列表
     * @param observer   待注册的观察者
     * @param register   true表示注册，false表示取消注册
     */
    public static <T> void registerObservers(List<Observer<T>> observers, final Observer<T> observer, boolean register) {
        if (observers == null || observer == null) {
            return;
        }
        if (register) {
            observers.add(observer);
        } else {
            // Removes only one equal entry, so an observer registered twice needs two unregister
            // calls.
            observers.remove(observer);
        }
    }

    /**
     * 通知观察者
     *
     * @param observers  观察者列表
     * @param t          消息对象
     */
    public static <T> void notifyObservers(List<Observer<T>> observers, T t) {
        if (observers == null || observers.isEmpty()) {
            return;
        }
        // Loops over a copy, so an observer that registers or unregisters inside onEvent changes
        // the real list without disturbing the loop in progress.
        List<Observer<T>> n = new ArrayList<Observer<T>>(observers.size());
        n.addAll(observers);
        for (Observer<T> o : n) {
            o.onEvent(t);
        }
    }
}
