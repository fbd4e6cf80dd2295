// Stand-in for the Facebook SDK's ShareVideo: one local video.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK's ShareVideo, this stub has no getLocalUrl and is not a ShareMedia.
 */
public final class ShareVideo {

    private final Uri localUrl;

    private ShareVideo(Builder builder) {
        localUrl = builder.localUrl;
    }

    @Override
    public String toString() {
        return "ShareVideo{localUrl=" + localUrl + "}";
    }

    public static final class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(this);
        }
    }
}
