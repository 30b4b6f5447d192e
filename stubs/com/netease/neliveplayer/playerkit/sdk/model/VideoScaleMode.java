/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served).
 */
package com.netease.neliveplayer.playerkit.sdk.model;

public enum VideoScaleMode { NONE, FIT, FILL }
