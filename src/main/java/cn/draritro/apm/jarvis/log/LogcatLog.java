/*
 * Forwards each ILog call to the matching android.util.Log method with the same tag, message and
 * Throwable.
 */
package cn.draritro.apm.jarvis.log;

import android.util.Log;

/**
 * The default sink: writes to logcat.
 */
public class LogcatLog implements ILog {

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        // With a Throwable, Log.w and Log.e also write its stack trace after the message.
        Log.w(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Logcat holds nothing to release, so destory does nothing.
     */
    @Override
    public void destory() {
    }
}
