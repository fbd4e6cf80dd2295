package com.draritro.overseasdk.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * The SDK's logger: silent until init(true, ...) switches it on. Calls without a tag use the
 * default tag, which init may replace (null keeps "3KSDK").
 */
public class LogUtil {
    private static boolean debug = false;
    private static String defaultTag = "3KSDK";

    public static void init(boolean isDebug, String tag) {
        debug = isDebug;
        if (!TextUtils.isEmpty(tag)) {
            defaultTag = tag;
        }
    }

    public static void v(String msg) {
        if (debug) Log.v(defaultTag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(defaultTag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(defaultTag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(defaultTag, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }
}
