// Stand-in for Adjust 4.x's Adjust: start, session parameters, resume/pause and every tracked
// event are written to the log (tag "Adjust").
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    private static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate " + config);
    }

    public static void addSessionCallbackParameter(String key, String value) {
        Log.i(TAG, "addSessionCallbackParameter " + key + "=" + value);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event);
    }
}
