/*
 * Part of the stand-in for the NetEase vcloud video library (com.netease.vcloud.video, not
 * served): the size a capturer delivers frames at.
 */
package com.netease.vcloud.video.capture;

public class CaptureConfig {
    public int width, height;

    public CaptureConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
