/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served). Nothing is decoded, so every on-demand video is a timeline of DURATION_MS: the
 * position runs with the clock while playing, progress is reported each second, completion at
 * the end; pause, seek and snapshot (a black frame) act on that timeline.
 */
package com.netease.neliveplayer.playerkit.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;

public class VodPlayer extends LivePlayer {
    public static final long DURATION_MS = 60_000;
    static final int VIDEO_WIDTH = 640, VIDEO_HEIGHT = 360;

    private long position, playingSince;
    private final Runnable tick = this::tick;

    VodPlayer(Context context, String url, VideoOptions options) {
        super(context, url, options);
    }

    public void registerPlayerObserver(VodPlayerObserver observer, boolean register) {
        super.registerPlayerObserver(observer, register);
    }

    @Override
    void play() {
        if (playing) return;
        if (position >= DURATION_MS) position = 0;
        super.play();
        playingSince = SystemClock.uptimeMillis();
        main.postDelayed(tick, 1000);
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        super.pause();
        main.removeCallbacks(tick);
    }

    @Override
    public void stop() {
        super.stop();
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    public long getCurrentPosition() {
        return playing ? Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - playingSince) : position;
    }

    public void seekTo(long ms) {
        if (!prepared) return;
        position = Math.max(0, Math.min(DURATION_MS, ms));
        playingSince = SystemClock.uptimeMillis();
        main.post(() -> {
            for (LivePlayerObserver o : observers()) {
                if (o instanceof VodPlayerObserver) ((VodPlayerObserver) o).onSeekCompleted();
            }
        });
    }

    public Bitmap getSnapshot() {
        if (!prepared) return null;
        // The snapshot is always 640 by 360 in this stub, whereas a real player's snapshot takes
        // the size of the video being played.
        Bitmap frame = Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    private void tick() {
        long pos = getCurrentPosition();
        boolean end = pos >= DURATION_MS;
        if (end) {
            position = DURATION_MS;
            playing = false;
        } else {
            main.postDelayed(tick, 1000);
        }
        // The cached position passed here is always DURATION_MS, so this stub reports the whole
        // video as cached, whereas a real player reports how far it has actually buffered.
        for (LivePlayerObserver o : observers()) {
            if (!(o instanceof VodPlayerObserver)) continue;
            ((VodPlayerObserver) o).onCurrentPlayProgress(pos, DURATION_MS, pos * 100f / DURATION_MS, DURATION_MS);
            if (end) ((VodPlayerObserver) o).onCompletion();
        }
    }
}
