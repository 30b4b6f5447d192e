/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): the options
 * the message bubbles read, the left (received) and right (sent) bubble backgrounds.
 */
package com.netease.nim.uikit.api;

import com.netease.nim.uikit.R;

public class UIKitOptions {

    public int messageLeftBackground = R.drawable.uikit_message_left_bg;

    public int messageRightBackground = R.drawable.uikit_message_right_bg;
}
