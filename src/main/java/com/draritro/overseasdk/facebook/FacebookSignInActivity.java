/*
 * Logs in to Facebook with the public_profile read permission, then fetches the user's id and name
 * from the Graph API and returns them as a JSON string in the "data" extra of the activity result.
 * The window is resized to 80% of the screen width and 40% of its height. initData picks the path.
 * With a current, unexpired AccessToken it logs in again with that token's permissions and
 * requests the profile with the existing token; otherwise fbLogin runs a plain login. Both paths
 * register a LoginManager callback on callbackManager, which onActivityResult feeds. Most outcomes
 * set a result and finish, but some errors start fbLogin again.
 */
package com.draritro.overseasdk.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.draritro.overseasdk.R;
import com.draritro.overseasdk.activity.KKKBaseTransparentActivity;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FacebookSignInActivity extends KKKBaseTransparentActivity implements View.OnClickListener {

    private String TAG = this.getClass().getSimpleName();
    private CallbackManager callbackManager;
    /**
     * Read permissions used by fbLogin. They are set in onCreate before initData runs, so fbLogin
     * never sees null.
     */
    private List permissions;
    private boolean isRelogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");

        // Runs before the SDK check, so the window is resized even when the activity finishes
        // straight away.
        reLayout();
        try {
            // When the Facebook SDK is missing at run time, this throws NoClassDefFoundError. The
            // user sees a toast and the activity finishes without setting a result.
            callbackManager = CallbackManager.Factory.create();
        } catch (NoClassDefFoundError e) {
            ToastUtil.showShortToast(getString(R.string.kkk_common_unsupported_login_method));
            LogUtil.i(TAG, "未集成Facebook依赖");
            finish();
            return;
        }

        //登录请求的权限列表
        permissions = Arrays.asList("public_profile");

        initView();
        // initData is the step that actually starts the login.
        initData();
        setListener();
    }

    /**
     * 对当前展示的布局进行改动
     */
    private void reLayout() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        double widthRatio = 0.8;
        double heightRatio = 0.4;

        // Example: a 1080 x 1920 screen gives an 864 x 768 window, and the int cast drops any
        // fraction.
        int width = (int) (screenWidth * widthRatio);
        int height = (int) (screenHeight * heightRatio);

        getWindow().setLayout(width, height);
    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {

    }

    private void setListener() {
    }

    private void initData() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An existing token is reused only while it is unexpired. A null or expired token goes to
        // fbLogin instead.
        if (accessToken != null && !accessToken.isExpired()) {
            final Set<String> permissions = accessToken.getPermissions();
            LogUtil.i(TAG, "权限: " + Arrays.toString(permissions.toArray()));
            try {
                // Asks for exactly the permissions the current token already holds. The login
                // result comes back later through onActivityResult, so registering the callback
                // after this call still catches it.
                LoginManager.getInstance().logInWithReadPermissions(this, permissions);
            } catch (NoClassDefFoundError e) {
                ToastUtil.showShortToast(getString(R.string.kkk_common_unsupported_login_method));
                LogUtil.i(TAG, "未集成Facebook依赖");
                finish();
                return;
            }

            LoginManager.getInstance()
                    .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(final LoginResult loginResult) {
                            // 通过已有的 AccessToken 获取用户的信息
                            GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken,
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object,
                                                GraphResponse response) {
                                            LogUtil.i(TAG,
                                                    "获取结果:  " + object + "\t错误信息:  " + response.toString());
                                            FacebookRequestError error = response.getError();
                                            if (error != null) {
                                                // Error 190 with subcode 460 is handled as a token
                                                // invalidated by a password change, and leads to a
                                                // fresh login. Any other error ends canceled.
                                                int errorCode = error.getErrorCode();
                                                int subErrorCode = error.getSubErrorCode();
                                                //190 460
                                                if (errorCode == 190 && subErrorCode == 460) {
                                                    //密码更改 token 失效
                                                    //重新登录
                                                    fbLogin();
                                                } else {
                                                    setResult(RESULT_CANCELED);
                                                    finish();
                                                }
                                            } else {
                                                // When object is null, RESULT_OK is returned without
                                                // a "data" extra.
                                                Intent intent = new Intent();
                                                if (object != null) {
                                                    intent.putExtra("data",
                                                            object.toString());
                                                }
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    });
                            Bundle params = new Bundle();
                            // Only id and name are requested, so the JSON placed in "data" holds
                            // just those fields.
                            params.putString("fields", "id,name");
                            graphRequest.setParameters(params);
                            graphRequest.executeAsync();
                        }

                        @Override
                        public void onCancel() {
                            //取消登录时
                            LogUtil.e(TAG, "  onCancel ");
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onError(FacebookException e) {
                            LogUtil.e(TAG, "  onError:  " + e.toString());
                            // Authorization errors take one of three paths. A message that
                            // mentions ConnectException returns RESULT_CANCELED with the message
                            // as "data". Otherwise, when a token still exists, it is logged out
                            // and a plain login starts. With no token, a toast appears and the
                            // activity finishes without setting a result.
                            if (e instanceof FacebookAuthorizationException) {
                                if (e.getMessage().contains("ConnectException")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("data", e.getMessage());
                                    setResult(RESULT_CANCELED, intent);
                                    finish();
                                } else if (AccessToken.getCurrentAccessToken() != null) {
                                    LoginManager.getInstance().logOut();
                                    fbLogin();
                                } else {
                                    ToastUtil.showShortToast("FacebookSignIn  error: " + e.getMessage());
                                    finish();
                                }
                            } else {
                                // Any other error returns RESULT_CANCELED with the error message
                                // as "data".
                                LogUtil.e(TAG, "  onError:  Not FacebookAuthorizationException");
                                Intent intent = new Intent();
                                intent.putExtra("data", e.getMessage());
                                setResult(RESULT_CANCELED, intent);
                                finish();
                            }
                        }
                    });
        } else {
            fbLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delivers the login activity's result to callbackManager, which calls the registered
        // LoginManager callback. Without this call no login callback fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a login with the public_profile list and registers its callback. It is called from
     * initData, after error 190/460, and after a logout on an authorization error, and each call
     * registers a new callback.
     */
    private void fbLogin() {
        //用户登录
        LogUtil.i(TAG, "fbLogin");
        try {
            LoginManager.getInstance().logInWithReadPermissions(this, permissions);
        } catch (NoClassDefFoundError e) {
            ToastUtil.showShortToast(getString(R.string.kkk_common_unsupported_login_method));
            LogUtil.i(TAG, "未集成Facebook依赖");
            finish();
            return;
        }
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        LogUtil.i(TAG, "  onSuccess: " + loginResult.getAccessToken());
                        // Unlike initData's path, this profile request uses the token returned by
                        // the login that just succeeded.
                        GraphRequest graphRequest = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject jsonObject,
                                            GraphResponse response) {
                                        LogUtil.i(TAG, "button 获取结果:  "
                                                + (jsonObject == null ?
                                                "response: " + response.toString() :
                                                "Json:  " + jsonObject.toString()));

                                        // The intent is built before the error check, so a failed
                                        // request still carries "data" whenever jsonObject is
                                        // non-null.
                                        Intent intent = new Intent();
                                        if (jsonObject != null) {
                                            intent.putExtra("data",
                                                    jsonObject.toString());
                                        }

                                        // A profile request that failed ends in RESULT_CANCELED,
                                        // any other in RESULT_OK. "data" is set only when
                                        // jsonObject is non-null.
                                        setResult(response.getError() == null ? RESULT_OK : RESULT_CANCELED, intent);
                                        finish();
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name");
                        graphRequest.setParameters(parameters);
                        graphRequest.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        LogUtil.e(TAG, "  onCancel ");
                        //登录取消时
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtil.e(TAG, "  onError 2:  " + error.toString());
                        // The error handling is the same as in initData's callback: a
                        // ConnectException message cancels with that message, a remaining token is
                        // logged out and fbLogin retries, and with no token the activity finishes
                        // after a toast.
                        if (error instanceof FacebookAuthorizationException) {
                            LogUtil.e(TAG, "OnError FacebookAuthorizationException");
                            if (error.getMessage().contains("ConnectException")) {
                                Intent intent = new Intent();
                                intent.putExtra("data", error.getMessage());
                                setResult(RESULT_CANCELED, intent);
                                finish();
                            } else if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                                fbLogin();
                            } else {
                                ToastUtil.showShortToast("FacebookSignIn  error: " + error.getMessage());
                                finish();
                            }
                        } else {
                            // Errors other than authorization errors return RESULT_CANCELED with
                            // the message in "data".
                            LogUtil.e(TAG, "  onError:  Not FacebookAuthorizationException");
                            Intent intent = new Intent();
                            intent.putExtra("data", error.getMessage());
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    }
                });
    }

}
