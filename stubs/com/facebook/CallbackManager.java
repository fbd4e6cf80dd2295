// Stand-in for the Facebook SDK's CallbackManager (and its CallbackManagerImpl): it hands the
// result an activity receives to the callback registered for that request code (login 64206,
// share 64207; see login.LoginManager and share.widget.ShareDialog).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public synchronized void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
