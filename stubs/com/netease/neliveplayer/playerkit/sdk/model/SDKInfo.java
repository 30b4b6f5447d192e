/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served): the SDK's version and this device's id.
 */
package com.netease.neliveplayer.playerkit.sdk.model;

public class SDKInfo {
    public String version;
    public String deviceId;
}
