/*
 * Lazily creates one shared instance that holds a Handler bound to the main looper. Runnables
 * posted from any thread run on the main thread, either at once or after a delay.
 */
package com.draritro.overseasdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UIThread {
    private static UIThread instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UIThread() {
    }

    public static synchronized UIThread getInstance() {
        if (instance == null) {
            instance = new UIThread();
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * The delay counts from this call, so 500 runs the task about half a second later.
     */
    public void post(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
