/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): the default
 * one-to-one customization, which adds no actions.
 */
package com.netease.nim.uikit.impl.customization;

import com.netease.nim.uikit.api.model.session.SessionCustomization;

public class DefaultP2PSessionCustomization extends SessionCustomization {
}
