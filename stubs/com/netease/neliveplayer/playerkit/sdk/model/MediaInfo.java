/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served): what a prepared player reports about the media.
 */
package com.netease.neliveplayer.playerkit.sdk.model;

public class MediaInfo {
    private final String videoDecoderMode;

    public MediaInfo(String videoDecoderMode) {
        this.videoDecoderMode = videoDecoderMode;
    }

    /** "MediaCodec" for the hardware decoder, "software" otherwise. */
    public String getVideoDecoderMode() {
        return videoDecoderMode;
    }
}
