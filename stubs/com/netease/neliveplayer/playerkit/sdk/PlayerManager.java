/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served): SDK setup and player building. init starts the hardware-decode check of
 * DecodeSupportManager on the SDK's worker pool (ConfigurableExecutor) and hands its result to
 * SDKOptions.supportDecodeListener. The check posts this device's codecs to HWDEC_PATH on the
 * server the system property okgo.server names (no property: no check); it runs again after a
 * day, or at the next init when it failed.
 */
package com.netease.neliveplayer.playerkit.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.netease.neliveplayer.hwdec.DecodeSupportManager;
import com.netease.neliveplayer.playerkit.sdk.model.SDKInfo;
import com.netease.neliveplayer.playerkit.sdk.model.SDKOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.util.executor.ConfigurableExecutor;

import java.util.UUID;

public class PlayerManager {
    public static final String VERSION = "1.0-stand-in";
    public static final String HWDEC_PATH = "/hwdec/whitelist";
    private static final long CHECK_INTERVAL_MS = 24 * 60 * 60 * 1000L;
    private static ConfigurableExecutor executor;

    public static synchronized void init(Context context, SDKOptions options) {
        Context app = context.getApplicationContext();
        DecodeSupportManager manager = DecodeSupportManager.getInstance();
        manager.context = app;
        manager.supportDecodeListener = options == null ? null : options.supportDecodeListener;

        String server = System.getProperty("okgo.server");
        boolean checking = manager.checkTask != null && manager.checkTask.getStatus() != AsyncTask.Status.FINISHED;
        long lastUpdate = app.getSharedPreferences("key_white_list", 0).getLong("key_last_update_time", 0);
        if (server == null || checking || System.currentTimeMillis() - lastUpdate < CHECK_INTERVAL_MS) return;
        if (executor == null) executor = new ConfigurableExecutor("NEPlayerWorker", new ConfigurableExecutor.PoolConfig());
        manager.checkTask = manager.new SupportCheckTask((byte) 0);
        manager.checkTask.executeOnExecutor(executor, server + HWDEC_PATH);
    }

    public static SDKInfo getSDKInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("neliveplayer", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", deviceId).apply();
        }
        SDKInfo info = new SDKInfo();
        info.version = VERSION;
        info.deviceId = deviceId;
        return info;
    }

    public static VodPlayer buildVodPlayer(Context context, String url, VideoOptions options) {
        return new VodPlayer(context, url, options == null ? new VideoOptions() : options);
    }

    public static LivePlayer buildLivePlayer(Context context, String url, VideoOptions options) {
        return new LivePlayer(context, url, options == null ? new VideoOptions() : options);
    }
}
