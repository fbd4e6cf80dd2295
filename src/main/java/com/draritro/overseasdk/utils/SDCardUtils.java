package com.draritro.overseasdk.utils;

import android.os.Environment;

/**
 * External storage state.
 */
public class SDCardUtils {

    /**
     * True when external storage is mounted read-write and its root can be written.
     */
    public static boolean checkExternalStorageCanWrite() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }
}
