// Stand-in for Twitter Kit's TwitterConfig: what Twitter.initialize is given.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    private final String summary;

    private TwitterConfig(String summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        return summary;
    }

    public static class Builder {
        private final Context context;
        private DefaultLogger logger;
        private TwitterAuthConfig authConfig;
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * The settings survive only as this log text, unlike Twitter Kit, whose config keeps the
         * logger, keys and debug flag for Twitter.initialize to use.
         */
        public TwitterConfig build() {
            return new TwitterConfig("TwitterConfig{package=" + context.getPackageName() + ", logger=" + logger
                    + ", auth=" + authConfig + ", debug=" + debug + "}");
        }
    }
}
