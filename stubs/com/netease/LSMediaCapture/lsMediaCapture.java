/*
 * Stand-in for the NetEase live-capture SDK's push settings (com.netease.LSMediaCapture, not
 * served): the values a push configuration names.
 */
package com.netease.LSMediaCapture;

public class lsMediaCapture {
    public enum StreamType { AV }

    public enum FormatType { RTMP }

    public enum VideoQuality { SUPER }
}
