// Stand-in for VK SDK 1.x's VKSdk. A login shows nothing of its own: it starts the implicit action
// LOGIN_ACTION for result with request code 10485 (nothing handles it; on a device the
// ActivityNotFoundException is caught). The activity passes the result to onActivityResult, which
// answers only that request code:
//   RESULT_OK with extra "user_id" (and "first_name", "last_name") -> current token = that user,
//                                                                    onResult(token)
//   anything else -> onError(VKError -102, errorMessage = extra "error" or "canceled")
package com.vk.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vk.sdk.api.VKError;

import java.util.Arrays;

public class VKSdk {

    static final String LOGIN_ACTION = "com.vk.sdk.stand_in.LOGIN";
    static final int LOGIN_REQUEST_CODE = 10485;
    private static final String TAG = "VKSdk";

    public static void initialize(Context context) {
        Log.i(TAG, "initialize " + context.getPackageName());
    }

    public static boolean isLoggedIn() {
        return VKAccessToken.currentToken() != null;
    }

    public static void login(Activity activity, String... scope) {
        Log.i(TAG, "login " + Arrays.toString(scope));
        try {
            activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no login screen: " + e.getMessage());
        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra("user_id");
        if (resultCode == Activity.RESULT_OK && userId != null) {
            VKAccessToken token = new VKAccessToken(userId, data.getStringExtra("first_name"), data.getStringExtra("last_name"));
            VKAccessToken.setCurrent(token);
            callback.onResult(token);
        } else {
            VKError error = new VKError(VKError.VK_CANCELED);
            error.errorMessage = data != null && data.getStringExtra("error") != null ? data.getStringExtra("error") : "canceled";
            callback.onError(error);
        }
        return true;
    }
}
