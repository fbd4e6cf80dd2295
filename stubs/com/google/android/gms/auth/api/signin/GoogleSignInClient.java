// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in Intent (action SIGN_IN_ACTION,
// which nothing handles: its result Intent is what GoogleSignIn.getSignedInAccountFromIntent reads),
// silent sign-in with the remembered account (ApiException 4, SIGN_IN_REQUIRED, when there is
// none) and sign-out, which forgets it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Log.i("GoogleSignInClient", "getSignInIntent scopes " + options.getScopes());
        return new Intent(SIGN_IN_ACTION);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account;
        synchronized (GoogleSignIn.class) {
            account = GoogleSignIn.signedIn;
        }
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(4)));
        }
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        synchronized (GoogleSignIn.class) {
            GoogleSignIn.signedIn = null;
        }
        return Tasks.forResult(null);
    }
}
