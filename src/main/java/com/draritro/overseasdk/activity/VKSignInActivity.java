/*
 * Transparent activity that starts VK login in onCreate and receives the outcome in
 * onActivityResult. A granted token triggers a users.get request for that user id. The first entry
 * of that response gives the id and a name built from the first and last names. Every path ends in
 * finish, either with RESULT_OK and the user JSON, or through fail with RESULT_CANCELED and a
 * message. If the VK classes are absent at runtime, the login call throws NoClassDefFoundError and
 * the activity shows a toast and fails at once.
 */
package com.draritro.overseasdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONObject;

/**
 * Logs in with VK and returns RESULT_OK with "data" = {"id":..,"name":..} of the logged-in user
 * (from users.get). Errors and cancels return RESULT_CANCELED with "msg".
 */
public class VKSignInActivity extends KKKBaseTransparentActivity {
    private String TAG = "3KSDK";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.kkk_layout_vk_sign_in);
        try {
            // The same scopes as VKShareActivity, so the token also serves a later share.
            VKSdk.login(this, VKScope.PHOTOS, VKScope.AUDIO, VKScope.VIDEO, VKScope.WALL);
        } catch (NoClassDefFoundError e) {
            // The user sees the toast, and the caller still gets a cancelled result through fail.
            ToastUtil.showShortToast(getString(R.string.kkk_common_unsupported_login_method));
            LogUtil.i(TAG, "未集成VK依赖");
            fail(getString(R.string.kkk_common_unsupported_login_method));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns false when the result is not a VK login result. Only then
        // is it passed to super.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(final VKAccessToken token) {
                LogUtil.i(TAG, "VK login success: " + token.userId);
                // The activity stays open until this second request answers, because finish is
                // called only in its callbacks.
                new VKRequest("users.get", VKParameters.from("user_ids", token.userId))
                        .executeWithListener(new VKRequest.VKRequestListener() {
                            @Override
                            public void onComplete(VKResponse response) {
                                try {
                                    // Uses the first element of the response array. A missing or
                                    // empty array throws, and the catch turns that into fail.
                                    JSONObject user = response.json.getJSONArray("response").getJSONObject(0);
                                    // Example: first name "Ann" with an empty last name gives "Ann
                                    // " and trims to "Ann". When both are empty, the name is "".
                                    String name = (user.optString("first_name") + " " + user.optString("last_name")).trim();
                                    // The id falls back to the token's userId when the entry has
                                    // none.
                                    JSONObject result = new JSONObject()
                                            .put("id", user.optString("id", token.userId))
                                            .put("name", name);
                                    LogUtil.i(TAG, "VK user: " + result);
                                    setResult(Activity.RESULT_OK, new Intent().putExtra("data", result.toString()));
                                    finish();
                                } catch (Exception e) {
                                    fail("users.get: " + e.getMessage());
                                }
                            }

                            @Override
                            public void onError(VKError error) {
                                fail(error.errorMessage);
                            }
                        });
            }

            @Override
            public void onError(VKError error) {
                // Login errors end the same way as profile request errors, with only errorMessage
                // passed on.
                fail(error.errorMessage);
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared exit for every failure. It logs the reason, returns it under "msg" and closes the
     * activity.
     */
    private void fail(String msg) {
        LogUtil.e(TAG, "VK login failed: " + msg);
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra("msg", msg));
        finish();
    }
}
