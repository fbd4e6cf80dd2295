// Stand-in for the Facebook SDK's SharePhoto: one photo given as a Bitmap.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * This stub's builder can set only a Bitmap, and the class has no getBitmap and is not a
 * ShareMedia, unlike the SDK's SharePhoto.
 */
public final class SharePhoto {

    private final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
    }

    @Override
    public String toString() {
        return "SharePhoto{bitmap=" + (bitmap == null ? null : bitmap.getWidth() + "x" + bitmap.getHeight()) + "}";
    }

    public static final class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
