/*
 * Lets the user switch to another account by signing in with a third-party provider, or start a
 * fresh account through a "new_game" row appended to the provider list. A row tap starts a
 * provider sign-in activity with a request code, and onActivityResult uses codes 1 to 4 to choose
 * switchToLine, switchToFacebook, switchToGoogle or switchToVk. Each of these puts the provider
 * id, type and name onto the common SDK parameters and calls switchAccount. switchAccount and
 * loginNewAccount post to different endpoints, store the returned user info on success, and finish
 * with RESULT_OK or RESULT_CANCELED. Only switch requests are reported to the static listener.
 */
package com.draritro.overseasdk.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.adapter.AccountLoginAdapter;
import com.draritro.overseasdk.api.OnResultListener;
import com.draritro.overseasdk.entry.CommonUserInfo;
import com.draritro.overseasdk.facebook.FacebookSignInActivity;
import com.draritro.overseasdk.inside.entry.AccountConfig;
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.view.SimpleDividerItemDecoration;
import com.draritro.overseasdk.web.VolleyRequest;
import com.draritro.overseasdk.web.JSONResponseHandler;
import com.draritro.overseasdk.web.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SwitchAccountActivity extends KKKBaseActivity implements View.OnClickListener, AccountLoginAdapter.OnItemClickListener {
    private Toolbar toolbar;

    private TextView tvTitle;

    private RecyclerView accountList;

    private String logTag = this.getClass().getSimpleName();

    /**
     * Static and shared by every instance; it stays set until setOnResultListener replaces it, and
     * loginNewAccount never calls it.
     */
    private static OnResultListener resultListener;


    /**
     * Empty; row clicks come through onItemClick and back navigation through the toolbar listener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kkk_activity_switch_account);
        // initViews assigns the toolbar and RecyclerView fields that the next two calls
        // dereference, so it must come first.
        initViews();
        initAccountList();
        setupToolbarListener();
    }

    @Override
    public void onItemClick(AccountConfig loginType) {
        // Besides the four providers, "new_game" skips any sign-in screen and requests a new
        // account directly.
        String type = loginType.getTag();
        if ("line".equalsIgnoreCase(type)) {
            startLineSignIn();
        } else if ("google".equalsIgnoreCase(type)) {
            startGoogleSignIn();
        } else if ("facebook".equalsIgnoreCase(type)) {
            startFacebookSignIn();
        } else if ("vk".equalsIgnoreCase(type)) {
            startVkSignIn();
        } else if ("new_game".equalsIgnoreCase(type)) {
            startNewGame();
        }
    }


    private void switchToFacebook(String data) {
        // Unlike binding, no user_id is added, so the request carries only the provider identity
        // and the common parameters. Invalid JSON is printed and the request is still sent with
        // the fields added before the failure.
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(SwitchAccountActivity.this);
        try {
            JSONObject fbData = new JSONObject(data);
            jsonObject.put("bind_uid", fbData.optString("id"));
            jsonObject.put("bind_type", "Facebook");
            jsonObject.put("bind_user", fbData.optString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        switchAccount(jsonObject);
    }

    private void switchAccount(final JSONObject params) {
        VolleyRequest.postString(this, "/?ct=user&ac=change", params, new JSONResponseHandler() {
            @Override
            public void onFail(Exception e) {
                LogUtil.e(logTag,"切换账号失败: "+e.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                int code = response.optInt("code");
                // Any non-zero code returns the server's msg with RESULT_CANCELED, and the
                // listener gets the raw reply text.
                if (code !=0){
                    LogUtil.i(logTag,"switch account fail: "+response.toString());
                    Intent intent = new Intent();
                    String msg = response.optString("msg");
                    intent.putExtra("msg",msg);
                    if (resultListener!=null){
                        resultListener.showResult(ServerConfig.getBaseUrl()+"/?ct=user&ac=change",params,response.toString());
                    }
                    setResult(RESULT_CANCELED,intent);
                }else {
                    // On success the decoded data goes to the log and the listener, the full reply
                    // is stored as the login user info, and the caller gets RESULT_OK with no
                    // extras.
                    String decryptData = InitData.getDecodeString(response.optJSONObject("data"));
                    LogUtil.i(logTag,"switch account decode: "+decryptData);
                    ApiUtil.getInstance().setLoginUserInfo(SwitchAccountActivity.this,response);
                    if (resultListener!=null){
                        resultListener.showResult(ServerConfig.getBaseUrl()+"/?ct=user&ac=change",params,decryptData);
                    }
                    setResult(RESULT_OK);
                }
                // Reached after either branch, so every server reply closes the screen.
                SwitchAccountActivity.this.finish();
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupActionBar(toolbar);
        tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.kkk_common_switch_account_title));
        accountList = (RecyclerView) findViewById(R.id.rv_account);
        TextView tvTip = (TextView) findViewById(R.id.tv_bind_tip);
        CommonUserInfo userInfo = ApiUtil.getInstance().getLoginUserInfo(this);
        // TextUtils.isEmpty treats null and "" alike, so the tip shows when there is no stored
        // user or the stored user's bind_uid is null or empty, and is hidden otherwise.
        tvTip.setVisibility((userInfo == null || TextUtils.isEmpty(userInfo.getBind_uid()))?View.VISIBLE:View.GONE);
    }

    private void switchToLine(String data) {
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(SwitchAccountActivity.this);
        try {
            JSONObject lineData = new JSONObject(data);
            // Line's payload uses userId and displayName; the other providers use id, with name or
            // displayName.
            jsonObject.put("bind_uid", lineData.optString("userId"));
            jsonObject.put("bind_type", "Line");
            jsonObject.put("bind_user", lineData.optString("displayName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        switchAccount(jsonObject);
    }

    private void setupToolbarListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here leaves the caller with the default cancelled result.
                finish();
            }
        });
    }

    private void switchToVk(String data) {
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(SwitchAccountActivity.this);
        try {
            JSONObject vkData = new JSONObject(data);
            jsonObject.put("bind_uid", vkData.optString("id"));
            jsonObject.put("bind_type", "VK");
            jsonObject.put("bind_user", vkData.optString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        switchAccount(jsonObject);
    }

    private void initAccountList() {
        // Same filtering as binding, but the rows use login labels: names are matched
        // case-insensitively, unknown ones are dropped and a null list adds none.
        List types = InitData.getInstance().getBindCfg();
        List alTypes = new ArrayList();
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                String type = (String) types.get(i);
                AccountConfig loginType = null;
                if ("facebook".equalsIgnoreCase(type)) {
                    loginType = new AccountConfig("facebook", getString(R.string.kkk_common_facebook_login), R.drawable.kkk_common_logo_facebook);
                } else if ("google".equalsIgnoreCase(type)) {
                    loginType = new AccountConfig("google", getString(R.string.kkk_common_google_login), R.drawable.kkk_common_logo_google);
                } else if ("line".equalsIgnoreCase(type)) {
                    loginType = new AccountConfig("line", getString(R.string.kkk_common_line_login), R.drawable.kkk_common_logo_line);
                } else if ("vk".equalsIgnoreCase(type)) {
                    loginType = new AccountConfig("vk", getString(R.string.kkk_common_vk_login), R.drawable.kkk_common_logo_vk);
                }

                if (loginType != null) {
                    alTypes.add(loginType);
                }
            }
        }
        // Appended after the loop regardless of configuration, so "new_game" is always the last
        // row and the list is never empty.
        AccountConfig newGame = new AccountConfig("new_game", getString(R.string.kkk_common_start_new_game), R.drawable.kkk_common_logo_new_game);
        alTypes.add(newGame);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        accountList.setLayoutManager(layoutManager);
        accountList.addItemDecoration(new SimpleDividerItemDecoration(this));
        AccountLoginAdapter adapter = new AccountLoginAdapter(this, alTypes);
        adapter.setListener(this);
        accountList.setAdapter(adapter);
    }

    private void startLineSignIn() {
        startActivityForResult(new Intent(this, LineSignInActivity.class), 1);
    }

    private void startGoogleSignIn() {
        startActivityForResult(new Intent(this, GoogleSignInActivity.class), 3);
    }

    private void startFacebookSignIn() {
        startActivityForResult(new Intent(this, FacebookSignInActivity.class), 2);
    }

    private void startVkSignIn() {
        startActivityForResult(new Intent(this, VKSignInActivity.class), 4);
    }

    private void startNewGame(){
        // Sends user_id "0" with no provider fields to the login endpoint; if the put throws,
        // nothing is posted and the user stays on the list.
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(SwitchAccountActivity.this);
        try {
            jsonObject.put("user_id","0");
            loginNewAccount(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginNewAccount(final JSONObject params){
        // A new-account login reports nothing to the listener; only the result code and, on
        // failure, a "msg" extra reach the caller.
        VolleyRequest.postString(this, "/?ct=user&ac=login", params, new JSONResponseHandler() {
            @Override
            public void onFail(Exception e) {
                // Like switchAccount's failure path, this only logs and leaves the activity open
                // with no result set.
                LogUtil.e(logTag,"登录新账号失败: "+e.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.i(logTag,"登录新账号结果: "+response.toString());
                int code = response.optInt("code");
                // Non-zero code: the server's msg goes back with RESULT_CANCELED.
                if (code !=0){
                    Intent intent = new Intent();
                    String msg = response.optString("msg");
                    intent.putExtra("msg",msg);
                    setResult(RESULT_CANCELED,intent);
                }else {
                    // Success stores the full reply as the login user info and returns RESULT_OK
                    // with no extras; the decoded data is only logged.
                    String decryptData = InitData.getDecodeString(response.optJSONObject("data"));
                    ApiUtil.getInstance().setLoginUserInfo(SwitchAccountActivity.this,response);
                    LogUtil.i(logTag,"登录新账号成功: "+decryptData);
                    setResult(RESULT_OK);
                }
                SwitchAccountActivity.this.finish();
            }
        });
    }

    public static void setOnResultListener(OnResultListener onResultListener){
        // Applies to every instance; set it before starting this activity so switch replies are
        // reported.
        resultListener = onResultListener;
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent intent) {
        // Only RESULT_OK with a "data" extra triggers a switch; a failed sign-in that carries an
        // error string goes to the base class without a toast, and a code outside 1 to 4 is
        // ignored.
        if (resultCode == RESULT_OK && intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            String data = intent.getStringExtra("data");
            if (code == 3) {
                switchToGoogle(data);
            } else if (code == 2) {
                switchToFacebook(data);
            } else if (code == 1) {
                switchToLine(data);
            } else if (code == 4) {
                switchToVk(data);
            }
        } else {
            super.onActivityResult(code, resultCode, intent);
        }
    }

    private void switchToGoogle(String data) {
        // Google's id and displayName become bind_uid and bind_user; without valid JSON the
        // request is still sent with only the fields added before the failure.
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(SwitchAccountActivity.this);
        try {
            JSONObject googleData = new JSONObject(data);
            jsonObject.put("bind_uid", googleData.optString("id"));
            jsonObject.put("bind_type", "Google");
            jsonObject.put("bind_user", googleData.optString("displayName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        switchAccount(jsonObject);
    }
}
