/*
 * Copies text to the clipboard and offers root and emulator checks. Each check is built from Build
 * fields and the presence of known files, and returns true on the first match it finds.
 */
package com.draritro.overseasdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Clipboard and device-environment checks.
 */
public class Utils {

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Does nothing when there is no clipboard service.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * True for a test-keys build or when a su binary is present.
     */
    public static boolean isRooted() {
        // Build.TAGS can be null, so it is checked before contains is called.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
                "/su/bin/su", "/system/app/Superuser.apk"};
        // The paths are checked in order, and the loop stops at the first one that exists.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the build properties or the emulator's pipe files say this is an emulator.
     */
    public static boolean isEmulator(Context context) {
        // String.valueOf turns a null Build field into "null", so the string tests below cannot
        // throw. For example, a fingerprint starting with "generic" matches at once.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || String.valueOf(Build.PRODUCT).startsWith("sdk_gphone")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists();
    }
}
