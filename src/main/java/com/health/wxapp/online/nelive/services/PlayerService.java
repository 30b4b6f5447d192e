/*
 * A started-only service that keeps a static reference to the VOD player while it runs; callers
 * set the player, start the service, and stop it to drop the reference.
 */
package com.health.wxapp.online.nelive.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.netease.neliveplayer.playerkit.sdk.VodPlayer;

/**
 * 后台播放服务：页面不可见时持有点播播放器，使其在后台继续播放；服务停止时放开它
 */
public class PlayerService extends Service {

    private static VodPlayer mMediaPlayer;

    public static void intentToStart(Context context) {
        context.startService(new Intent(context, PlayerService.class));
    }

    public static void intentToStop(Context context) {
        context.stopService(new Intent(context, PlayerService.class));
    }

    public static void setMediaPlayer(VodPlayer player) {
        mMediaPlayer = player;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the process is killed, the system does not restart this service with a
        // null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mMediaPlayer = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
