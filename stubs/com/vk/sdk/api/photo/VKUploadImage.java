// Stand-in for VK SDK 1.x's VKUploadImage: an image to attach to a share.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {

    private final Bitmap image;

    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "VKUploadImage{" + (image == null ? null : image.getWidth() + "x" + image.getHeight()) + "}";
    }
}
