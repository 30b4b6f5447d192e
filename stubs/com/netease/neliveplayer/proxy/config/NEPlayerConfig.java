/*
 * Stand-in for the NetEase player SDK's private configuration (com.netease.neliveplayer, not
 * served). The app passes a default one; nothing in it is set.
 */
package com.netease.neliveplayer.proxy.config;

public class NEPlayerConfig {
}
