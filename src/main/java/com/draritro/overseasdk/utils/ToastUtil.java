package com.draritro.overseasdk.utils;

import android.app.Application;
import android.widget.Toast;

/**
 * Toasts from any thread, shown on the main thread with the Application held by ContextFinder
 * (nothing is shown before it is set).
 */
public class ToastUtil {

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        final Application app = ContextFinder.getApplication();
        if (app == null) {
            return;
        }
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, duration).show();
            }
        });
    }
}
