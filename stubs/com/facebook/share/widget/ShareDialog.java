// Stand-in for the Facebook SDK's ShareDialog. Showing writes the content to the log and starts
// the implicit action SHARE_ACTION for result with request code 64207 (nothing handles it; on a
// device the ActivityNotFoundException is caught). The share ends as the result Intent the
// activity receives says, once the activity passes it to CallbackManager.onActivityResult:
//   extra "error" (String)       -> onError(FacebookException(error))
//   RESULT_OK                    -> onSuccess(Sharer.Result with the extra "postId", may be null)
//   anything else                -> onCancel
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    static final String SHARE_ACTION = "com.facebook.stand_in.SHARE";
    static final int SHARE_REQUEST_CODE = 64207;
    private static final String TAG = "ShareDialog";

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        Log.i(TAG, "show " + mode + " " + content);
        try {
            activity.startActivityForResult(new Intent(SHARE_ACTION), SHARE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no share screen: " + e.getMessage());
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error");
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }
}
