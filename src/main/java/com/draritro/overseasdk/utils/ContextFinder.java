package com.draritro.overseasdk.utils;

import android.app.Application;

/**
 * Holds the Application for helpers that have no Context of their own (set by
 * CommonOverSdkManger.initCommonSdk).
 */
public class ContextFinder {
    private static Application application;

    public static void setYourApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
