/*
 * Part of the stand-in for the NetEase vcloud video library (com.netease.vcloud.video, not
 * served): a frame source.
 */
package com.netease.vcloud.video.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;

public interface VideoCapturer {
    /** @param surfaceTexture texture to capture into; null lets the capturer make its own */
    void initialize(Context context, CapturerObserver observer, SurfaceTexture surfaceTexture);

    void startCapture(int width, int height, int frameRate);

    /** Returns once the capture thread has ended. */
    void stopCapture() throws InterruptedException;

    void dispose();
}
