// Stand-in for the Facebook SDK's SharePhotoContent: the photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = new ArrayList<SharePhoto>(builder.photos);
    }

    @Override
    public String toString() {
        return "SharePhotoContent{photos=" + photos + "}";
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        /**
         * This stub adds a null photo as it is, while the SDK's builder skips null photos.
         */
        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public Builder addPhotos(List<SharePhoto> photos) {
            this.photos.addAll(photos);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
