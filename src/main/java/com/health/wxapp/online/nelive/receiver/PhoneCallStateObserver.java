/*
 * Turns phone-state broadcasts into a two-value state and tells registered observers only when
 * that value changes. Observers and the last state live on the static instance, because the system
 * builds a fresh receiver object for each broadcast to a manifest-declared receiver.
 */
package com.health.wxapp.online.nelive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 来电状态观察者：系统的来电广播（android.intent.action.PHONE_STATE，清单中注册）经此通知播放页。
 * 状态 0 为空闲，1 为来电响铃或通话中。
 */
public class PhoneCallStateObserver extends BroadcastReceiver {

    private static final PhoneCallStateObserver instance = new PhoneCallStateObserver();

    private final List<Observer<Integer>> localPhoneObservers = new ArrayList<>();
    private int state = 0;

    public static PhoneCallStateObserver getInstance() {
        return instance;
    }

    /**
     * 注册/取消注册本地来电状态观察者
     */
    public void observeLocalPhoneObserver(Observer<Integer> observer, boolean register) {
        ObserverUtils.registerObservers(instance.localPhoneObservers, observer, register);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing state extra is not IDLE, so it counts as 1; ringing and off-hook both give 1,
        // so moving from one to the other sends no notice.
        int newState = TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)) ? 0 : 1;
        if (newState != instance.state) {
            instance.state = newState;
            ObserverUtils.notifyObservers(instance.localPhoneObservers, newState);
        }
    }
}
