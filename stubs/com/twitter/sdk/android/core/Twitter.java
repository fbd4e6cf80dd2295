// Stand-in for Twitter Kit's Twitter: initialisation is written to the log.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {

    public static void initialize(TwitterConfig config) {
        Log.i("Twitter", "initialize " + config);
    }
}
