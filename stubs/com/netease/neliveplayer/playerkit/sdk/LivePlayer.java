/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served). The player's decoder and renderer cannot be had here: this player opens nothing
 * and draws nothing, it only runs the player's states and tells its observers, on the main
 * thread: start -> preparing, then for a url it can play (http, https, rtmp, rtsp with a host, or
 * file) prepared, first video and audio frame, playing; for any other url an error
 * ERROR_BAD_URL.
 */
package com.netease.neliveplayer.playerkit.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LivePlayer {
    public static final int ERROR_BAD_URL = -10000;

    protected final Context context;
    protected final String url;
    protected final VideoOptions options;
    protected final Handler main = new Handler(Looper.getMainLooper());
    private final List<LivePlayerObserver> observers = new ArrayList<>();
    protected View renderView;
    protected VideoScaleMode scaleMode = VideoScaleMode.NONE;
    protected boolean mute, preparing, prepared, playing, stoppedInBackground;

    LivePlayer(Context context, String url, VideoOptions options) {
        this.context = context;
        this.url = url;
        this.options = options;
    }

    public void registerPlayerObserver(LivePlayerObserver observer, boolean register) {
        observers.remove(observer);
        if (register) observers.add(observer);
    }

    protected List<LivePlayerObserver> observers() {
        return new ArrayList<>(observers);
    }

    public void start() {
        if (playing || preparing) return;
        if (prepared) {
            play();
            return;
        }
        preparing = true;
        main.post(() -> {
            for (LivePlayerObserver o : observers()) o.onPreparing();
            main.post(this::prepare);
        });
    }

    private void prepare() {
        preparing = false;
        if (!playable(url)) {
            for (LivePlayerObserver o : observers()) o.onError(ERROR_BAD_URL, 0);
            return;
        }
        prepared = true;
        MediaInfo info = new MediaInfo(options.hardwareDecode ? "MediaCodec" : "software");
        for (LivePlayerObserver o : observers()) o.onPrepared(info);
        play();
        for (LivePlayerObserver o : observers()) {
            o.onFirstVideoRendered();
            o.onFirstAudioRendered();
        }
    }

    private static boolean playable(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (scheme.equals("file")) return !TextUtils.isEmpty(uri.getPath());
        return Arrays.asList("http", "https", "rtmp", "rtsp").contains(scheme) && !TextUtils.isEmpty(uri.getHost());
    }

    void play() {
        playing = true;
    }

    void pause() {
        playing = false;
    }

    public void stop() {
        main.removeCallbacksAndMessages(null);
        preparing = prepared = playing = false;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Attaches the view frames go to (null detaches). */
    public void setupRenderView(View view, VideoScaleMode mode) {
        renderView = view;
        scaleMode = mode;
    }

    /**
     * Unless the options allow background play, a playing player stops pulling the stream
     * (stopStream) or pauses; onActivityResume starts it again, from the start of the stream if
     * restartStream is set.
     */
    public void onActivityStop(boolean stopStream) {
        if (options.isPlayLongTimeBackground || !playing) return;
        stoppedInBackground = true;
        if (stopStream) stop();
        else pause();
    }

    public void onActivityResume(boolean restartStream) {
        if (!stoppedInBackground) return;
        stoppedInBackground = false;
        if (restartStream) stop();
        start();
    }
}
