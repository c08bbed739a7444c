/*
 * A Glide bitmap transformation that scales an image to cover a target box and crops the overflow,
 * anchoring vertically at the top, center or bottom. transform takes a pooled bitmap of the target
 * size and scales the source by the larger axis ratio so it fills the box. It then centers the
 * image horizontally and places it vertically through getTop. equals, hashCode and
 * updateDiskCacheKey all derive from width, height and crop type, so transformations that agree on
 * these three values are treated as the same cache entry.
 */
package com.brarifen.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import jp.wasabeef.glide.transformations.BitmapTransformation;

import java.security.MessageDigest;

public class CropTransformation extends BitmapTransformation {

    private static final int VERSION = 1;
    private static final String ID = " " + VERSION;

    public enum CropType {
        TOP,
        CENTER,
        BOTTOM
    }

    private int width;
    private int height;
    private CropType cropType = CropType.CENTER;

    public CropTransformation(int width, int height) {
        this(width, height, CropType.CENTER);
    }

    public CropTransformation(int width, int height, CropType cropType) {
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap bitmap, int outWidth,
                               int outHeight) {
        // A configured width or height of 0 means the source bitmap's own dimension is used;
        // outWidth and outHeight play no part.
        int width = (this.width == 0) ? bitmap.getWidth() : this.width;
        int height = (this.height == 0) ? bitmap.getHeight() : this.height;

        // getConfig can return null, in which case ARGB_8888 is used for the pooled bitmap.
        Bitmap.Config config =
                bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        result.setHasAlpha(true);

        // Taking the larger ratio makes the image cover the box. A 200x100 source into 100x100
        // gives max(0.5, 1.0) = 1.0, so the image is drawn at 200x100 with left = -50 and 50
        // pixels cut from each side.
        float scale = Math.max((float) width / bitmap.getWidth(),(float) height / bitmap.getHeight());

        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = getTop(scaledHeight, height);
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, null, targetRect, null);

        return result;
    }

    private float getTop(float scaledHeight, int height) {
        // TOP falls to the default case and aligns the top edges. BOTTOM aligns the bottom edges,
        // giving a negative offset when the scaled image is taller.
        switch (cropType) {
            case CENTER:
                return (height - scaledHeight) / 2;
            case BOTTOM:
                return height - scaledHeight;
            default:
                return 0;
        }
    }

    @Override
    public String toString() {
        return "CropTransformation(width=" + width + ", height=" + height + ", cropType=" + cropType + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CropTransformation) {
            CropTransformation other = (CropTransformation) o;
            return other.width == width
                    && other.height == height
                    && other.cropType == cropType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The multipliers spread width, height and ordinal into separate digit ranges, and objects
        // that equals calls equal get equal hashes because only those three fields are used.
        return ID.hashCode() + width * 100000 + height * 1000 + cropType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key concatenates ID, width, height and the crop type name with no separators between
        // them.
        messageDigest.update((ID + width + height + cropType).getBytes(CHARSET));
    }
}
