// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth, which cannot run here; the real
// GoogleSignInOptions and GoogleSignInAccount come with play-services-base and are used as they
// are). The sign-in screen's result Intent carries the account: extras "id" (required) and
// "displayName" -> a successful Task with that account, which is then remembered as the signed-in
// account for getLastSignedInAccount and silentSignIn; no "id" (or no Intent) -> a failed Task with
// ApiException of the extra "statusCode" (default 12501, sign-in cancelled).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {

    static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            int statusCode = data == null ? 12501 : data.getIntExtra("statusCode", 12501);
            return Tasks.forException(new ApiException(new Status(statusCode)));
        }
        // The account is built by the real class's own public factory (play-services-base 17.6.0):
        // id, idToken, email, displayName, givenName, familyName, photoUrl, expiry (s), obfuscated id, scopes.
        GoogleSignInAccount account = GoogleSignInAccount.zab(id, null, null, data.getStringExtra("displayName"),
                null, null, null, System.currentTimeMillis() / 1000 + 3600, id, new HashSet<Scope>());
        synchronized (GoogleSignIn.class) {
            signedIn = account;
        }
        return Tasks.forResult(account);
    }
}
