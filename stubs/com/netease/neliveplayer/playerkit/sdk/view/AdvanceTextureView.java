/*
 * Part of the stand-in for the NetEase live/VOD player, PlayerKit layer (com.netease.neliveplayer,
 * not served): the texture view a player renders into.
 */
package com.netease.neliveplayer.playerkit.sdk.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class AdvanceTextureView extends TextureView {
    public AdvanceTextureView(Context context) {
        super(context);
    }

    public AdvanceTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void releaseSurface() {
        SurfaceTexture texture = getSurfaceTexture();
        if (texture != null) texture.release();
    }
}
