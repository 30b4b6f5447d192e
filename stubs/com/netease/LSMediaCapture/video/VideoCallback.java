/*
 * Stand-in for the NetEase live-capture SDK's video callback type (com.netease.LSMediaCapture,
 * not served).
 */
package com.netease.LSMediaCapture.video;

public interface VideoCallback {
}
