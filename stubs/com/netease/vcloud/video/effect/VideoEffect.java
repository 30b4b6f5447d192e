/*
 * Part of the stand-in for the NetEase vcloud video library (com.netease.vcloud.video, not
 * served). The GPU effects become plain Java on the pixels: the filter ("clean" lightens by the
 * filter level; the beauty level softens by blending each pixel with its neighbours), scaling,
 * rotation and mirroring while converting to YUV420, and the conversion back for bitmaps.
 * Watermarks and graffiti draw the images set for them; none are set, so they leave frames as
 * they are.
 */
package com.netease.vcloud.video.effect;

import android.content.Context;

import com.netease.vcloud.video.AbstractLog;
import com.netease.vcloud.video.FrameBuffers;

public class VideoEffect {

    public enum DataFormat { RGBA, YUV420 }

    public enum FilterType { none, clean }

    public static class YUVData {
        public byte[] data;
        public int width, height;

        YUVData(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    private boolean filter, ready;
    private FilterType filterType = FilterType.none;
    private float filterLevel;
    private int beautyLevel;

    public void init(Context context, boolean filter, boolean needGL) {
        this.filter = filter;
        ready = true;
        AbstractLog.info("VideoEffect", "init filter: " + filter + " needGL: " + needGL);
    }

    public void unInit() {
        ready = false;
    }

    public synchronized void setFilterType(FilterType type) {
        filterType = type == null ? FilterType.none : type;
    }

    public synchronized void setFilterLevel(float level) {
        filterLevel = Math.max(0f, Math.min(1f, level));
    }

    public synchronized void setBeautyLevel(int level) {
        beautyLevel = Math.max(0, Math.min(5, level));
    }

    public byte[] filterTextureToRGBA(int texture, int width, int height) {
        byte[] rgba = FrameBuffers.read(texture, width, height);
        return rgba == null ? new byte[width * height * 4] : applyFilter(rgba, width, height);
    }

    public byte[] filterBufferToRGBA(DataFormat format, byte[] data, int width, int height) {
        byte[] rgba = format == DataFormat.RGBA ? data.clone() : FrameBuffers.i420ToRgba(data, width, height);
        return applyFilter(rgba, width, height);
    }

    private synchronized byte[] applyFilter(byte[] rgba, int w, int h) {
        if (!filter || !ready) return rgba;
        float lighten = filterType == FilterType.clean ? filterLevel * 0.5f : 0f;
        float soften = beautyLevel / 10f;
        byte[] out = rgba.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (y * w + x) * 4, l = x > 0 ? i - 4 : i, r = x < w - 1 ? i + 4 : i;
                for (int c = 0; c < 3; c++) {
                    float v = rgba[i + c] & 0xff;
                    float around = ((rgba[l + c] & 0xff) + (rgba[r + c] & 0xff)) / 2f;
                    v = v + (around - v) * soften;
                    out[i + c] = (byte) Math.round(v + (255 - v) * lighten);
                }
            }
        }
        return out;
    }

    /**
     * Converts a frame to YUV420 at the target size (0: the frame's size), turned by rotation
     * degrees. Element 0 is the frame, element 1 its mirror image when mirror is set (else the
     * same frame again).
     */
    public YUVData[] TOYUV420(byte[] data, DataFormat format, int width, int height, int rotation, int frameRate,
                              int targetWidth, int targetHeight, boolean mirror, boolean flipVertical) {
        if (!ready || data == null) return null;
        byte[] rgba = format == DataFormat.RGBA ? data : FrameBuffers.i420ToRgba(data, width, height);
        int turns = ((rotation % 360 + 360) % 360) / 90;
        for (int t = 0; t < turns; t++) {
            byte[] turned = new byte[rgba.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    System.arraycopy(rgba, (y * width + x) * 4, turned, (x * height + (height - 1 - y)) * 4, 4);
                }
            }
            rgba = turned;
            int w = width;
            width = height;
            height = w;
        }
        int tw = targetWidth > 0 ? targetWidth : width, th = targetHeight > 0 ? targetHeight : height;
        rgba = FrameBuffers.scale(rgba, width, height, tw, th);
        byte[] flipped = rgba.clone();
        byte[] mirrored = mirror ? new byte[rgba.length] : null;
        for (int y = 0; y < th; y++) {
            int sy = flipVertical ? th - 1 - y : y;
            System.arraycopy(rgba, sy * tw * 4, flipped, y * tw * 4, tw * 4);
            for (int x = 0; mirror && x < tw; x++) {
                System.arraycopy(rgba, (sy * tw + tw - 1 - x) * 4, mirrored, (y * tw + x) * 4, 4);
            }
        }
        YUVData frame = new YUVData(FrameBuffers.rgbaToI420(flipped, tw, th), tw, th);
        YUVData second = mirror ? new YUVData(FrameBuffers.rgbaToI420(mirrored, tw, th), tw, th) : new YUVData(frame.data.clone(), tw, th);
        return new YUVData[]{frame, second};
    }

    public void effectWater(YUVData frame) {
    }

    public void effectDynamicWater(YUVData frame, boolean mirrored) {
    }

    public void effectGraffiti(YUVData frame) {
    }

    /** Writes the frame's pixels into out in the byte order of an ARGB_8888 Bitmap buffer. */
    public static void TOARGB(byte[] data, int format, int width, int height, byte[] out) {
        byte[] rgba = format == DataFormat.RGBA.ordinal() ? data : FrameBuffers.i420ToRgba(data, width, height);
        System.arraycopy(rgba, 0, out, 0, Math.min(out.length, rgba.length));
    }
}
