/*
 * Part of the stand-in for the NetEase vcloud video library (com.netease.vcloud.video, not
 * served): measures the incoming frame rate over the last second and drops frames so that the
 * frames kept come at the target rate.
 */
package com.netease.vcloud.video.capture;

import java.util.ArrayDeque;

public class VideoDecimator {
    private final ArrayDeque<Long> arrivals = new ArrayDeque<>();
    private int targetFrameRate;
    private float dropCredit;

    public synchronized void setTargetFrameRate(int frameRate) {
        targetFrameRate = frameRate;
    }

    public synchronized void updateIncomingFrame() {
        long now = System.nanoTime();
        arrivals.addLast(now);
        while (now - arrivals.peekFirst() > 1_000_000_000L) arrivals.removeFirst();
    }

    public synchronized float getInputFrameRate() {
        return arrivals.size();
    }

    public synchronized boolean dropFrame() {
        float input = getInputFrameRate();
        if (targetFrameRate <= 0 || input <= targetFrameRate) return false;
        dropCredit += 1f - targetFrameRate / input;
        if (dropCredit < 1f) return false;
        dropCredit -= 1f;
        return true;
    }
}
