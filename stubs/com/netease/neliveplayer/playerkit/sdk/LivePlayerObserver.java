/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served): what a live player reports. Callbacks come on the main thread.
 */
package com.netease.neliveplayer.playerkit.sdk;

import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo;

public interface LivePlayerObserver {
    void onPreparing();

    void onPrepared(MediaInfo info);

    void onError(int code, int extra);

    void onFirstVideoRendered();

    void onFirstAudioRendered();

    void onBufferingStart();

    void onBufferingEnd();

    void onBuffering(int percent);

    void onVideoDecoderOpen(int delay);

    void onHttpResponseInfo(int code, String header);

    void onStateChanged(StateInfo stateInfo);
}
