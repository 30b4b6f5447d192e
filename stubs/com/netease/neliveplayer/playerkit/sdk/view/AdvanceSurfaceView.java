/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served): the surface view a player renders into.
 */
package com.netease.neliveplayer.playerkit.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AdvanceSurfaceView extends SurfaceView {
    public AdvanceSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
