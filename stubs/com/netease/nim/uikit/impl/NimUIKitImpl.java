/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): hands out the
 * UIKit options.
 */
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.UIKitOptions;

public class NimUIKitImpl {

    private static final UIKitOptions OPTIONS = new UIKitOptions();

    public static UIKitOptions getOptions() {
        return OPTIONS;
    }
}
