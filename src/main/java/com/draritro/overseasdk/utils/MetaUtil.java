package com.draritro.overseasdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaUtil {

    /**
     * The value as text, or "" when absent.
     */
    public static String getString(Context context, String key) {
        Bundle data = metaData(context);
        Object value = data == null ? null : data.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * An integer (or resource id) value, or -1 when absent or not an integer.
     */
    public static int getInteger(Context context, String key) {
        Bundle data = metaData(context);
        Object value = data == null ? null : data.get(key);
        return value instanceof Integer ? (Integer) value : -1;
    }

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
