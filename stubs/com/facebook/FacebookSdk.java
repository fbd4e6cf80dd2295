// Stand-in for the Facebook SDK's FacebookSdk: initialisation is only remembered and logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static boolean initialized;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
        Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
