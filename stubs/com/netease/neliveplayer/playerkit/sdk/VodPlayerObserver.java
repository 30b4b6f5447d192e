/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served): what an on-demand player reports on top of a live one.
 */
package com.netease.neliveplayer.playerkit.sdk;

public interface VodPlayerObserver extends LivePlayerObserver {
    void onCurrentPlayProgress(long currentPosition, long duration, float percent, long cachedPosition);

    void onSeekCompleted();

    void onCompletion();

    void onAudioVideoUnsync();

    void onNetStateBad();

    void onDecryption(int result);
}
