// Stand-in for the Facebook SDK's LoginManager. A login shows nothing of its own: it starts the
// implicit action LOGIN_ACTION for result with request code 64206 (nothing handles it; on a device
// the ActivityNotFoundException is caught), and ends as the result Intent the activity receives
// says, once the activity passes it to CallbackManager.onActivityResult:
//   extra "error" (String)                     -> onError(FacebookAuthorizationException(error))
//   RESULT_OK with extras "id" (and "name")    -> current AccessToken = that user, onSuccess
//   anything else (e.g. RESULT_CANCELED)       -> onCancel
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {

    static final String LOGIN_ACTION = "com.facebook.stand_in.LOGIN";
    static final int LOGIN_REQUEST_CODE = 64206;
    private static final String TAG = "LoginManager";
    private static final LoginManager INSTANCE = new LoginManager();

    private List<String> permissions = new ArrayList<String>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = new ArrayList<String>(permissions);
        Log.i(TAG, "logInWithReadPermissions " + this.permissions);
        try {
            activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no login screen: " + e.getMessage());
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error");
                if (error != null) {
                    callback.onError(new FacebookAuthorizationException(error));
                } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
                    AccessToken token = new AccessToken(data.getStringExtra("id"), data.getStringExtra("name"), permissions);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void logOut() {
        Log.i(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
