/*
 * Part of the stand-in for the NetEase vcloud video library (com.netease.vcloud.video, not
 * served): the "GPU" texture memory the capturer writes frames to and the effect reads from, and
 * the pixel conversions between RGBA bytes and YUV420 planar (I420).
 */
package com.netease.vcloud.video;

import java.util.HashMap;
import java.util.Map;

public final class FrameBuffers {
    private static final Map<Integer, int[]> textures = new HashMap<>();
    private static final Map<Integer, byte[]> texturePixels = new HashMap<>();

    /** Stores an RGBA image as the content of a texture. */
    public static synchronized void upload(int texture, byte[] rgba, int width, int height) {
        textures.put(texture, new int[]{width, height});
        texturePixels.put(texture, rgba);
    }

    /** The texture's RGBA content read at width x height (nearest pixel), or null if empty. */
    public static synchronized byte[] read(int texture, int width, int height) {
        int[] size = textures.get(texture);
        if (size == null) return null;
        return scale(texturePixels.get(texture), size[0], size[1], width, height);
    }

    public static byte[] scale(byte[] rgba, int w, int h, int tw, int th) {
        if (tw == w && th == h) return rgba.clone();
        byte[] out = new byte[tw * th * 4];
        for (int y = 0; y < th; y++) {
            for (int x = 0; x < tw; x++) {
                System.arraycopy(rgba, ((y * h / th) * w + x * w / tw) * 4, out, (y * tw + x) * 4, 4);
            }
        }
        return out;
    }

    public static byte[] rgbaToI420(byte[] rgba, int w, int h) {
        int cw = (w + 1) / 2, ch = (h + 1) / 2;
        byte[] out = new byte[w * h + 2 * cw * ch];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (y * w + x) * 4;
                int r = rgba[i] & 0xff, g = rgba[i + 1] & 0xff, b = rgba[i + 2] & 0xff;
                out[y * w + x] = (byte) clamp((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if (x % 2 == 0 && y % 2 == 0) {
                    int c = (y / 2) * cw + x / 2;
                    out[w * h + c] = (byte) clamp((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                    out[w * h + cw * ch + c] = (byte) clamp((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                }
            }
        }
        return out;
    }

    public static byte[] i420ToRgba(byte[] yuv, int w, int h) {
        int cw = (w + 1) / 2, ch = (h + 1) / 2;
        byte[] out = new byte[w * h * 4];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = (y / 2) * cw + x / 2;
                int yy = 298 * ((yuv[y * w + x] & 0xff) - 16);
                int u = (yuv[w * h + c] & 0xff) - 128, v = (yuv[w * h + cw * ch + c] & 0xff) - 128;
                int i = (y * w + x) * 4;
                out[i] = (byte) clamp(yy + 409 * v + 128 >> 8);
                out[i + 1] = (byte) clamp(yy - 100 * u - 208 * v + 128 >> 8);
                out[i + 2] = (byte) clamp(yy + 516 * u + 128 >> 8);
                out[i + 3] = (byte) 0xff;
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
