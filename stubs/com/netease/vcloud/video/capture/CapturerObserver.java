/*
 * Part of the stand-in for the NetEase vcloud video library (com.netease.vcloud.video, not
 * served): what a capturer reports to. Frames come either as a texture (with the official
 * filter) or as a buffer whose format is the ordinal of VideoEffect.DataFormat.
 */
package com.netease.vcloud.video.capture;

import android.graphics.SurfaceTexture;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onTextureFrameCaptured(int texture, SurfaceTexture surfaceTexture, int width, int height, int rotation, int frameRate, boolean isFront, long timestamp);

    void onOutputFormatRequest(int width, int height, int frameRate);

    void onByteBufferFrameCaptured(int format, byte[] data, CaptureConfig config, int rotation, int frameRate, boolean isFront, long timestamp);
}
