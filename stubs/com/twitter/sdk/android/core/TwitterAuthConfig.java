// Stand-in for Twitter Kit's TwitterAuthConfig: the app's consumer key and secret (the secret is
// never written to the log).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    @Override
    public String toString() {
        return "TwitterAuthConfig{consumerKey=" + consumerKey + ", consumerSecret="
                + (consumerSecret == null || consumerSecret.isEmpty() ? "(none)" : "(set)") + "}";
    }
}
