/*
 * Runs standard Google sign-in, with DEFAULT_SIGN_IN options plus email, profile and an ID token,
 * and hands the account back as JSON. No content view is set, so only the window, resized to 80%
 * by 40% of the screen, is shown. The flow goes onCreate, which builds the client, then onStart,
 * which runs once per instance. It optionally signs out the previous account, then launches the
 * picker with code 1. onActivityResult passes the result to handleSignInResult, which always
 * finishes with RESULT_OK or RESULT_CANCELED. signInStarted ties onCreate and onStart together so
 * a recreated screen waits for the pending result.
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
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInActivity extends KKKBaseTransparentActivity implements View.OnClickListener {
    /**
     * Uses the runtime class name, so log lines carry the concrete subclass's name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Null unless initLogin found a non-empty login key.
     */
    private GoogleSignInClient signInClient;
    /**
     * True once the picker has been launched, or when the screen was restored from saved state.
     */
    private boolean signInStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // A recreated screen (rotation) already launched the picker; its result still arrives.
        signInStarted = savedInstanceState != null;
        // Unlike the games variant, no layout is inflated before the window is resized.
        reLayout();
        initView();
        // Must come before onStart reads signInClient; the activity lifecycle guarantees that
        // order.
        initLogin();
        setListener();
    }

    private void reLayout(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The casts truncate, e.g. 720x1280 pixels gives a 576x512 window.
        getWindow().setLayout((int) (width * 0.8), (int) (height * 0.4));
    }

    private void initLogin(){
        String googleLoginKey = InitData.getInstance().getGoogleLoginKey();
        LogUtil.i(TAG, "google login key : " + googleLoginKey);
        if (!TextUtils.isEmpty(googleLoginKey)){
            // The ID token is requested for the configured key, so the key must be non-empty for
            // the client to exist.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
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
        // Null means no earlier sign-in for this app, so no sign-out is needed.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        updateUI(account);
    }
    /**
     * Signs out first only when both an account and a client exist; otherwise it calls signIn
     * directly, which handles a null client.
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
                    // This runs on completion whether sign-out succeeded or not.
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
        // Must match the request code passed to startActivityForResult in signIn.
        if (requestCode == 1){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // Bound to this activity, so the Task API removes the listener if the activity stops
            // before completion.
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
     * The result is a JSON string in the "data" extra holding "id" and "displayName". Failures
     * toast, log and return RESULT_CANCELED.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // A failed task rethrows as ApiException here; a successful one may still yield null,
            // which the else branch handles.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                LogUtil.i(TAG, "Google login success");
                Intent intent = new Intent();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", account.getId());
                // A null display name is dropped from the JSON, because put removes the key for
                // null values.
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
     * Request code 1 is what onActivityResult checks. A null client finishes with no result set,
     * which the caller sees as RESULT_CANCELED.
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
