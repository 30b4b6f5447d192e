/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served): why a player changed state.
 */
package com.netease.neliveplayer.playerkit.sdk.model;

public class StateInfo {
    private final int causeCode;

    public StateInfo(int causeCode) {
        this.causeCode = causeCode;
    }

    public int getCauseCode() {
        return causeCode;
    }
}
