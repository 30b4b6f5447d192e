/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served): how one player plays.
 */
package com.netease.neliveplayer.playerkit.sdk.model;

public class VideoOptions {
    public boolean hardwareDecode;
    /** Keep playing while the screen is in the background (else pause/stop in onActivityStop). */
    public boolean isPlayLongTimeBackground;
    public VideoBufferStrategy bufferStrategy = VideoBufferStrategy.ANTI_JITTER;
}
