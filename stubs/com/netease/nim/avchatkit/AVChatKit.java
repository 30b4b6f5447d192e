/*
 * Stand-in for NetEase AVChatKit (com.netease.nim.avchatkit, not served): audio and video calls
 * need NetEase's call servers, which can't be had. Plain stand-in: an outgoing call only tells the
 * user that calls are unavailable and logs it.
 */
package com.netease.nim.avchatkit;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class AVChatKit {

    public static void outgoingCall(Context context, String account, String displayName, int callType, int source) {
        Log.i("AVChatKit", "outgoingCall account=" + account + " name=" + displayName + " type=" + callType + " source=" + source);
        Toast.makeText(context, "音视频通话暂不可用", Toast.LENGTH_SHORT).show();
    }
}
