// Stand-in for VK SDK 1.x's VKRequest: only "users.get", answered on the main thread for the
// current token's user: {"response":[{"id":..,"first_name":..,"last_name":..}]}. Without a token, or
// for any other method, the listener gets onError(VKError -101).
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {

    private final String methodName;
    private final VKParameters parameters;

    public VKRequest(String method, VKParameters parameters) {
        this.methodName = method;
        this.parameters = parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        Log.i("VKRequest", methodName + " " + parameters);
        // Answered from the current token alone with no network call, unlike the SDK, which sends
        // the request to the VK API.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKAccessToken token = VKAccessToken.currentToken();
                if (token == null || !"users.get".equals(methodName)) {
                    // Here apiError stays null, unlike the SDK, which keeps an API error's details
                    // in apiError.
                    VKError error = new VKError(VKError.VK_API_ERROR);
                    error.errorMessage = token == null ? "User authorization failed: no access_token passed."
                            : "Unknown method passed: " + methodName;
                    listener.onError(error);
                    return;
                }
                VKResponse response = new VKResponse();
                try {
                    JSONObject user = new JSONObject();
                    user.put("id", token.userId.matches("\\d+") ? (Object) Long.valueOf(token.userId) : token.userId);
                    user.put("first_name", token.firstName);
                    user.put("last_name", token.lastName);
                    response.json = new JSONObject().put("response", new JSONArray().put(user));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
    }

    public abstract static class VKRequestListener {

        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
