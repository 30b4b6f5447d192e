/*
 * Stand-in for the IM SDK's MsgServiceObserve (see com.netease.nimlib.sdk.NIMClient): keeps the
 * receive observers; MsgService.receive hands each pushed message to them.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class MsgServiceObserve {

    private final CopyOnWriteArraySet<Observer<List<IMMessage>>> observers = new CopyOnWriteArraySet<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    void notifyReceive(List<IMMessage> messages) {
        for (Observer<List<IMMessage>> observer : observers) {
            observer.onEvent(messages);
        }
    }
}
