/*
 * Glide bitmap transformation that draws the source through a BitmapShader into a path with one
 * rounded corner, inset by margin on every side. Glide decides whether a cached result can be
 * reused from equals, hashCode and updateDiskCacheKey, so all three must include radius, margin
 * and corner type.
 */
package com.health.zc.commonlibrary.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 变换：把图片的一个角切成半径 radius 的圆角，四周留 margin 像素透明边；
 * 几个变换依次使用（MultiTransformation）即可切出多个圆角。
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private static final String ID = "com.health.zc.commonlibrary.widget.RoundedCornersTransformation";

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth(), height = toTransform.getHeight();
        // The output keeps the source size rather than outWidth and outHeight; ARGB_8888 keeps the
        // cut corner and margin transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The path is drawn at the source's own size, so shader pixels map one to one and only the
        // inside of the path is filled.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float[] radii = new float[8];
        // Path 的圆角顺序：左上、右上、右下、左下
        int corner = new int[]{0, 1, 3, 2}[cornerType.ordinal()];
        // Each corner takes an x and a y radius. For example, BOTTOM_LEFT (ordinal 2) maps to
        // corner 3 and writes radii[6] and radii[7], while the six zeros leave the other corners
        // square.
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
        Path path = new Path();
        // The rectangle shrinks by margin on each side, so a bitmap 100 pixels wide with margin 4
        // is drawn from x 4 to x 96.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same settings count as equal, so Glide can share cached results
        // between them.
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin && ((RoundedCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // The weights keep the settings apart in the hash: radius 10, margin 2 and TOP_RIGHT add
        // 100000 + 200 + 1, and equal objects always hash alike.
        return ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key carries the same three settings as equals, so changing any of them
        // produces a new cache entry.
        messageDigest.update((ID + "radius=" + radius + ",margin=" + margin + ",cornerType=" + cornerType).getBytes(StandardCharsets.UTF_8));
    }
}
