/*
 * Runs Google sign-in with the games option set and returns the account to the caller. The window
 * is sized to 80% of the screen's width and 40% of its height. onCreate builds the client from the
 * configured login key, and onStart launches the flow once per screen instance. If an account is
 * already signed in, it is signed out first, then the picker is started with request code 1.
 * onActivityResult hands the returned task to handleSignInResult, which sets RESULT_OK with a JSON
 * "data" extra, or RESULT_CANCELED, and finishes. The signInStarted flag is shared by onCreate and
 * onStart to stop the picker from being launched twice.
 */
package com.draritro.overseasdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.draritro.overseasdk.R;
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleGameSignInActivity extends KKKBaseTransparentActivity implements View.OnClickListener {
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Stays null when no login key is configured; signIn then shows a toast and finishes instead
     * of launching the picker.
     */
    private GoogleSignInClient signInClient;
    /**
     * Read only by onStart; it becomes true on the first start or on any recreated instance.
     */
    private boolean signInStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // A recreated screen (rotation) already launched the picker; its result still arrives.
        signInStarted = savedInstanceState != null;
        setContentView(R.layout.kkk_layout_google_game_signin);
        reLayout();
        initView();
        // Must run before onStart, which reaches signInClient through updateUI and signIn; the
        // lifecycle always calls onCreate first.
        initLogin();
        setListener();
    }

    private void reLayout(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The casts truncate, e.g. a 1080x1920 display gives an 864x768 window.
        getWindow().setLayout((int) (width * 0.8), (int) (height * 0.4));
    }

    /**
     * The client is only built for a non-empty key, and it asks for email, profile and an ID token
     * issued for that key.
     */
    private void initLogin(){
        String googleLoginKey = InitData.getInstance().getGoogleLoginKey();
        LogUtil.i(TAG, "google login key : " + googleLoginKey);
        if (!TextUtils.isEmpty(googleLoginKey)){
            // Starts from the games default option set instead of DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestIdToken(googleLoginKey)
                    .build();
            signInClient = GoogleSignIn.getClient(this, gso);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again when the picker returns, so the picker is launched on the first
        // start only.
        if (signInStarted) {
            return;
        }
        signInStarted = true;
        // This is null when no account is signed in for this app on the device, and updateUI then
        // goes straight to the picker.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        updateUI(account);
    }
    /**
     * Chooses whether sign-out must run before the picker; a null client also falls through to
     * signIn, which then finishes the screen.
     */
    private void updateUI(GoogleSignInAccount account){
        LogUtil.i(TAG, "设备google账号是否为空: " + (account == null));
        /**
         * 先注销google账号，再登录，方便切换其他google账号
         */
        if (account != null && signInClient != null){
            // The picker is launched once sign-out completes, so the old account is not reused.
            signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // The sign-out task's outcome is not checked, so the picker opens even if
                    // sign-out failed.
                    signIn();
                }
            });
        } else {
            signIn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the one signIn uses; results for any other code are ignored here.
        if (requestCode == 1){
            // A cancelled or failed picker gives a failed task, which surfaces as ApiException in
            // handleSignInResult.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // This is the activity-scoped overload, so the Task API drops the listener when this
            // activity stops.
            task.addOnCompleteListener(this, new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    LogUtil.i(TAG, "onComplete");
                    handleSignInResult(task);

                }
            });
        }
    }
    /**
     * Every branch sets a result and then finishes exactly once. On success the "data" extra holds
     * a JSON object such as {"id":"…","displayName":"…"}.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Rethrows the task's failure as ApiException when that is its cause, so it lands in
            // the first catch.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                LogUtil.i(TAG, "Google login success");
                Intent intent = new Intent();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", account.getId());
                // JSONObject.put with a null value removes the key, so a missing display name
                // leaves only "id".
                jsonObject.put("displayName", account.getDisplayName());
                intent.putExtra("data", jsonObject.toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                LogUtil.e(TAG, "signInResult:failed, account is null");
                ToastUtil.showShortToast("signInResult:failed, account is null");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } catch (ApiException e) {
            LogUtil.e(TAG, "signInResult:failed, code=" + e.getStatusCode() + "\t" + e.getMessage());
            // Only the status code is shown to the user; the message goes to the log.
            ToastUtil.showShortToast("signInResult:failed, code=" + e.getStatusCode());
            setResult(Activity.RESULT_CANCELED);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "signInResult:failed, " + e.getCause() + "\t" + e.getMessage());
            ToastUtil.showShortToast("signInResult:failed, " + e.getCause());
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * Without a client, the screen finishes without setResult, so the caller receives
     * RESULT_CANCELED, Android's default.
     */
    private void signIn(){
        if (signInClient != null){
            Intent signInIntent = signInClient.getSignInIntent();
            startActivityForResult(signInIntent, 1);
        } else {
            ToastUtil.showShortToast("signInClient is null");
            finish();
        }
    }

    private void initView(){

    }

    private void setListener(){

    }
}
