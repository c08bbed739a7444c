/*
 * Builds Glide request presets for loading images, all sharing the same placeholder and
 * broken-image drawables and a signature key from getKeyMills. They differ in disk and memory
 * caching and in which transformations run and in what order. FillSpace is a separate bitmap
 * transformation that scales an image to the requested height while keeping its aspect ratio.
 */
package com.brarifen.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.brarifen.app.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GlideOptions {
    /**
     * Disk caching is off and the memory cache is skipped, so every load fetches the image from
     * its source again.
     */
    public static RequestOptions options() {
        return new RequestOptions()
                .placeholder(R.drawable.ic_image_light_gray_24dp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new ObjectKey(getKeyMills()))
                .error(R.drawable.ic_broken_image_light_gray_24dp);
    }

    /**
     * CenterCrop runs first to fill the target bounds, then RoundedCorners rounds the cropped
     * result; getDimension returns pixels as a float and the cast truncates it, so 8.75 px becomes
     * a radius of 8.
     */
    public static RequestOptions optionsCropped(Context context) {
        return new RequestOptions()
                .placeholder(R.drawable.ic_image_light_gray_24dp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new ObjectKey(getKeyMills()))
                .error(R.drawable.ic_broken_image_light_gray_24dp)
                .transforms(
                        new CenterCrop(),
                        new RoundedCorners((int) context.getResources().getDimension(R.dimen.round_borders))
                );
    }

    /**
     * Unlike optionsCropped, this allows disk caching (AUTOMATIC) while still skipping the memory
     * cache; the 320 and 240 crop values are fixed and do not depend on the target view.
     */
    public static RequestOptions divisionOption(Context context) {
        return new RequestOptions()
                .placeholder(R.drawable.ic_image_light_gray_24dp)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .signature(new ObjectKey(getKeyMills()))
                .error(R.drawable.ic_broken_image_light_gray_24dp)
                .transforms(
                        new CropTransformation(320, 240, CropTransformation.CropType.CENTER),
                        new RoundedCorners((int) context.getResources().getDimension(R.dimen.round_borders))
                );
    }

    /**
     * This returns 1500 on every call, so all requests share one signature key. The formatted date
     * in keyMinutes does not affect the result.
     */
    private static long getKeyMills() {
        long keyMinutes = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date()));
        long millis = 1500L;
        Log.d("aidisaApp", "Millis to Refresh " + millis);
        return millis;
    }

    /**
     * Only CenterCrop is applied, with no rounding; results may be cached on disk but not in
     * memory.
     */
    public static RequestOptions roundOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.ic_image_light_gray_24dp)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .signature(new ObjectKey(getKeyMills()))
                .transforms(new CenterCrop())
                .error(R.drawable.ic_broken_image_light_gray_24dp);
    }

    /**
     * No cache settings are given, so Glide's defaults apply; the transforms call comes last and
     * sets CenterCrop followed by FitCenter as the transformations.
     */
    public static RequestOptions optionsBanner() {
        return new RequestOptions()
                .placeholder(R.drawable.ic_image_light_gray_24dp)
                .error(R.drawable.ic_broken_image_light_gray_24dp)
                .signature(new ObjectKey(getKeyMills()))
                .fitCenter().centerCrop()
                .transforms(new CenterCrop(), new FitCenter());
    }

    /**
     * Only outHeight is used, so the scaled width can be wider or narrower than outWidth.
     */
    public static class FillSpace extends BitmapTransformation {

        private static final String ID = "com.bumptech.glide.transformations.FillSpace";
        /**
         * These UTF-8 bytes are fed to the disk cache key so that cached output of this
         * transformation is stored apart from others.
         */
        private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

        @Override
        public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

            int imgHeight = toTransform.getHeight();

            // Example: a 400x300 bitmap with outHeight 600 gives a scale of 2.0 and a width of
            // round(400 * 2.0) = 800.
            float scale = (float) outHeight / (float) imgHeight;

            int scaledHeight = outHeight;
            int scaledWidth = Math.round(toTransform.getWidth() * scale);

            // Filtering is enabled for smoother scaling; if the size already matches, Android
            // returns the source bitmap itself.
            Bitmap newSource = Bitmap.createScaledBitmap(toTransform, scaledWidth, scaledHeight, true);

            // Glide owns the input and returns it to the pool once a new bitmap comes back, so it
            // is not recycled here.
            return newSource;

        }

        /**
         * The class has no fields, so any two instances are equal; equals and hashCode must agree
         * for Glide's memory cache keys.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof FillSpace;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
        }

    }

}
