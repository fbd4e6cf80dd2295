// Stand-in for Twitter Kit's TweetComposer: show() writes the tweet it was given to the log and
// opens nothing.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private Uri image;
        private URL url;
        private String text;

        public Builder(Context context) {
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public void show() {
            Log.i("TweetComposer", "show text=" + text + " url=" + url + " image=" + image);
        }
    }
}
