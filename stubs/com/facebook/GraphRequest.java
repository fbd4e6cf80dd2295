// Stand-in for the Facebook SDK's GraphRequest: only the "me" request, answered on the main thread
// with the fields asked ("fields", default "id,name") of the token's user (the id and name the
// login's result Intent carried). Without a token it answers Graph's error 2500; with the device off
// the network, the connection failure (error code -1), as the SDK does.
package com.facebook;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * No request leaves the device: the answer is built on the main thread from the token alone,
     * unlike the SDK, which calls Graph.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = accessToken != null ? accessToken : AccessToken.getCurrentAccessToken();
                if (token == null) {
                    callback.onCompleted(null, new GraphResponse(null, new FacebookRequestError(2500, 0,
                            "An active access token must be used to query information about the current user.")));
                    return;
                }
                Application app = ActivityThread.currentApplication();
                NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    callback.onCompleted(null, new GraphResponse(null, new FacebookRequestError(-1, 0,
                            "java.net.UnknownHostException: Unable to resolve host \"graph.facebook.com\"")));
                    return;
                }
                // Only id and name are ever filled; any other field asked is dropped, where Graph
                // would return it or an error.
                String fields = parameters.getString("fields", "id,name");
                List<String> asked = Arrays.asList(fields.split(","));
                JSONObject me = new JSONObject();
                try {
                    if (asked.contains("id")) {
                        me.put("id", token.userId);
                    }
                    if (asked.contains("name")) {
                        me.put("name", token.name);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(me, new GraphResponse(me, null));
            }
        });
    }
}
