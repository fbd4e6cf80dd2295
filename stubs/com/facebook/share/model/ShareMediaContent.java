// Stand-in for the Facebook SDK's ShareMediaContent: the media (here videos) to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class ShareMediaContent extends ShareContent {

    private final List<ShareVideo> media;

    private ShareMediaContent(Builder builder) {
        media = new ArrayList<ShareVideo>(builder.media);
    }

    @Override
    public String toString() {
        return "ShareMediaContent{media=" + media + "}";
    }

    public static final class Builder {
        private final List<ShareVideo> media = new ArrayList<ShareVideo>();

        /**
         * This stub takes only a ShareVideo, while the SDK's addMedium takes any ShareMedia,
         * photos included.
         */
        public Builder addMedium(ShareVideo medium) {
            media.add(medium);
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(this);
        }
    }
}
