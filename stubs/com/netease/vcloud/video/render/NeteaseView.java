/*
 * Part of the stand-in for the NetEase vcloud video library (com.netease.vcloud.video, not
 * served): the render view. Instead of a GL surface it keeps the last YUV420 frame drawn as a
 * bitmap and paints it scaled to the view.
 */
package com.netease.vcloud.video.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.netease.vcloud.video.FrameBuffers;

import java.nio.ByteBuffer;

public class NeteaseView extends View {
    private Bitmap frame;

    public NeteaseView(Context context) {
        super(context);
    }

    public NeteaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void init(int width, int height) {
        frame = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
    }

    public void draw(byte[] yuv, int width, int height) {
        synchronized (this) {
            if (frame == null) return;
            if (frame.getWidth() != width || frame.getHeight() != height) init(width, height);
            frame.copyPixelsFromBuffer(ByteBuffer.wrap(FrameBuffers.i420ToRgba(yuv, width, height)));
        }
        postInvalidate();
    }

    public synchronized void unInit() {
        frame = null;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (frame != null) canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }
}
