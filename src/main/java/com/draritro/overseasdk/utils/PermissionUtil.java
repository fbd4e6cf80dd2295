package com.draritro.overseasdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.api.PermissionCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions. The result reaches the caller only through the callback given to
 * setPermissionCallback: onPermissionGranted when every permission is held, onPermissionDenied
 * when the user refuses any of them.
 */
public class PermissionUtil {
    private static PermissionCallback permissionCallback;
    private static int requestCode;
    /** Permissions the user has refused since the process started. */
    private static final Set<String> refused = new HashSet<>();

    public static void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    /**
     * Returns true, and calls onPermissionGranted, when every permission is held (always below
     * Android M). Otherwise asks the system for the missing ones with code; the answer comes
     * through onRequestPermissionResult. With reChecking, a permission the user refused before and
     * the system will no longer ask for ("don't ask again") sends the user to this app's settings
     * screen instead, started for code, so the caller's onActivityResult(code) checks again;
     * showTip puts an explaining dialog before it.
     */
    public static boolean checkPermissions(Activity activity, int code, boolean showTip,
                                           boolean reChecking, String... permissions) {
        requestCode = code;
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionGranted();
            }
            return true;
        }
        if (reChecking) {
            for (String permission : missing) {
                if (refused.contains(permission)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    openSettings(activity, code, showTip);
                    return false;
                }
            }
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), code);
        return false;
    }

    /**
     * Answers a request made by checkPermissions (other request codes are ignored). An empty
     * result (the request was interrupted) counts as a refusal.
     */
    public static void onRequestPermissionResult(Activity activity, int code, String[] permissions,
                                                 int[] grantResults) {
        if (code != requestCode) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                refused.add(permissions[i]);
            }
        }
        LogUtil.i("3KSDK", "permission result, granted=" + granted);
        if (permissionCallback != null) {
            if (granted) {
                permissionCallback.onPermissionGranted();
            } else {
                permissionCallback.onPermissionDenied();
            }
        }
    }

    private static void openSettings(final Activity activity, final int code, boolean showTip) {
        if (!showTip) {
            startSettings(activity, code);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.kkk_permission_request_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.kkk_common_dialog_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSettings(activity, code);
                    }
                })
                .setNegativeButton(R.string.kkk_common_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionCallback != null) {
                            permissionCallback.onPermissionDenied();
                        }
                    }
                })
                .show();
    }

    private static void startSettings(Activity activity, int code) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, code);
    }
}
