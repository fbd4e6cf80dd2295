package com.draritro.overseasdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences. A value comes back with the type it was saved with (Boolean, Integer,
 * String); anything else is saved as its toString() text (e.g. a JSONArray).
 */
public class KKKSharePreferenceUtil {
    private static final String FILE_NAME = "kkk_sdk_config";

    public static void save(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Null when the key was never saved.
     */
    public static Object get(Context context, String key) {
        return prefs(context).getAll().get(key);
    }

    /**
     * defaultValue when the key was never saved.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = get(context, key);
        return value == null ? defaultValue : value;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
