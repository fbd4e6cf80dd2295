/*
 * Shows the third-party providers the current user may bind to their account, runs the chosen
 * provider's sign-in screen, and posts the returned identity to the server's bind endpoint.
 * initAccountList builds one row per configured provider. A row tap in onItemClick starts a
 * sign-in activity with a request code, and onActivityResult maps that code back to the matching
 * bind method. Each bind method merges the provider's id and display name with the common SDK
 * parameters and the stored login uid, then bindAccount posts them and finishes with RESULT_OK or
 * RESULT_CANCELED. A static listener, when set, receives the request URL, parameters and server
 * reply.
 */
package com.draritro.overseasdk.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.adapter.AccountLoginAdapter;
import com.draritro.overseasdk.api.OnResultListener;
import com.draritro.overseasdk.facebook.FacebookSignInActivity;
import com.draritro.overseasdk.inside.entry.AccountConfig;
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.view.SimpleDividerItemDecoration;
import com.draritro.overseasdk.web.VolleyRequest;
import com.draritro.overseasdk.web.JSONResponseHandler;
import com.draritro.overseasdk.web.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindAccountActivity extends KKKBaseActivity implements View.OnClickListener, AccountLoginAdapter.OnItemClickListener {
    private Toolbar toolbar;
    private String logTag = this.getClass().getSimpleName();
    private RecyclerView accountList;
    /**
     * Static, so it is shared by every instance and stays set until setOnResultListener replaces
     * it; it must be set before a bind reply arrives for showResult to be called.
     */
    private static OnResultListener resultListener;

    /**
     * Empty on purpose here: row clicks arrive through AccountLoginAdapter's onItemClick, and the
     * toolbar has its own listener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kkk_activity_bind_account);
        // initViews must run first because initAccountList and setupToolbarListener use the
        // toolbar and RecyclerView fields it assigns.
        initViews();
        initAccountList();
        setupToolbarListener();
    }

    @Override
    public void onItemClick(AccountConfig loginType) {
        // Tags are matched case-insensitively against the four strings initAccountList uses; any
        // other tag does nothing.
        String type = loginType.getTag();
        if ("line".equalsIgnoreCase(type)) {
            startLineSignIn();
        } else if ("google".equalsIgnoreCase(type)) {
            startGoogleSignIn();
        } else if ("facebook".equalsIgnoreCase(type)) {
            startFacebookSignIn();
        } else if ("vk".equalsIgnoreCase(type)) {
            startVkSignIn();
        }
    }

    private void bindFacebook(String data) {
        // Adds the Facebook id and name plus the stored login uid to the common parameters, so the
        // request names both the existing account and the identity to attach. If data is not valid
        // JSON the exception is only printed and bindAccount still posts whatever fields were
        // added before it.
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(BindAccountActivity.this);
        try {
            JSONObject fbData = new JSONObject(data);
            jsonObject.put("bind_uid", fbData.optString("id"));
            jsonObject.put("user_id", KKKSharePreferenceUtil.get(this,"login_uid"));
            jsonObject.put("bind_type", "Facebook");
            jsonObject.put("bind_user", fbData.optString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindAccount(jsonObject);
    }

    private void bindAccount(final JSONObject params) {
        // The path is relative to the server base; the same path is joined with
        // ServerConfig.getBaseUrl() only when reporting to the listener.
        VolleyRequest.postString(this, "/?ct=user&ac=bind", params, new JSONResponseHandler() {
            @Override
            public void onFail(Exception e) {
                LogUtil.e(logTag,"切换账号失败: "+e.toString());
                // A request failure returns the exception message to the caller in the "msg" extra
                // with RESULT_CANCELED.
                Intent intent = new Intent();
                String msg = e.getMessage();
                intent.putExtra("msg",msg);
                setResult(RESULT_CANCELED,intent);
                BindAccountActivity.this.finish();
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.i(logTag,"绑定账号成功: "+response.toString());
                int code = response.optInt("code");
                // Any non-zero code is a rejection: a reply of {code:1, msg:X} yields
                // RESULT_CANCELED with extra msg=X, and the listener gets the raw reply text
                // rather than decoded data.
                if (code !=0){
                    if (resultListener!=null){
                        resultListener.showResult(ServerConfig.getBaseUrl()+ "/?ct=user&ac=bind",params,response.toString());
                    }
                    Intent intent = new Intent();
                    String msg = response.optString("msg");
                    intent.putExtra("msg",msg);
                    BindAccountActivity.this.setResult(RESULT_CANCELED,intent);
                }else {

                    // On success the full reply is stored as the logged-in user's info before the
                    // data object is decoded for logging and the listener; the caller gets
                    // RESULT_OK with no extras.
                    ApiUtil.getInstance().setLoginUserInfo(BindAccountActivity.this,response);
                    String data = InitData.getDecodeString(response.optJSONObject("data"));
                    LogUtil.i(logTag,"绑定账号成功解密: "+data);
                    if (resultListener!=null){
                        resultListener.showResult(ServerConfig.getBaseUrl()+ "/?ct=user&ac=bind",params,data);
                    }
                    BindAccountActivity.this.setResult(RESULT_OK);
                }
                // Finishes after either branch, so the caller's onActivityResult runs once per
                // server reply.
                BindAccountActivity.this.finish();
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(getString(R.string.kkk_common_bind_account_title));
        accountList = (RecyclerView) findViewById(R.id.rv_account);
    }

    private void bindLine(String data) {
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(BindAccountActivity.this);
        try {
            JSONObject lineData = new JSONObject(data);
            // Line's payload uses userId and displayName, not the id and name keys read for
            // Facebook and VK.
            jsonObject.put("bind_uid", lineData.optString("userId"));
            jsonObject.put("user_id", KKKSharePreferenceUtil.get(this,"login_uid"));
            jsonObject.put("bind_type", "Line");
            jsonObject.put("bind_user", lineData.optString("displayName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindAccount(jsonObject);
    }

    private void bindVk(String data) {
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(BindAccountActivity.this);
        try {
            JSONObject vkData = new JSONObject(data);
            jsonObject.put("bind_uid", vkData.optString("id"));
            jsonObject.put("user_id", KKKSharePreferenceUtil.get(this,"login_uid"));
            jsonObject.put("bind_type", "VK");
            jsonObject.put("bind_user", vkData.optString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindAccount(jsonObject);
    }

    private void setupToolbarListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation finishes without setting a result, so the caller sees the
                // default cancelled result.
                finish();
            }
        });

    }

    private void bindGoogle(String data) {
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(BindAccountActivity.this);
        try {
            JSONObject googleData = new JSONObject(data);
            // Google's payload pairs id with displayName.
            jsonObject.put("bind_uid", googleData.optString("id"));
            jsonObject.put("user_id", KKKSharePreferenceUtil.get(this,"login_uid"));
            jsonObject.put("bind_type", "Google");
            jsonObject.put("bind_user", googleData.optString("displayName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindAccount(jsonObject);
    }

    private void initAccountList() {
        // Each configured name is compared case-insensitively, so "Facebook" and "facebook" both
        // give a row, unknown names are dropped, and a repeated name gives a repeated row. A null
        // list leaves zero rows.
        List types = InitData.getInstance().getBindCfg();
        List alTypes = new ArrayList();
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                String type = (String) types.get(i);
                AccountConfig loginType = null;
                if ("facebook".equalsIgnoreCase(type)) {
                    loginType = new AccountConfig("facebook", getString(R.string.kkk_common_facebook_bind), R.drawable.kkk_common_logo_facebook);
                } else if ("google".equalsIgnoreCase(type)) {
                    loginType = new AccountConfig("google", getString(R.string.kkk_common_google_bind), R.drawable.kkk_common_logo_google);
                } else if ("line".equalsIgnoreCase(type)) {
                    loginType = new AccountConfig("line", getString(R.string.kkk_common_line_bind), R.drawable.kkk_common_logo_line);
                } else if ("vk".equalsIgnoreCase(type)) {
                    loginType = new AccountConfig("vk", getString(R.string.kkk_common_vk_bind), R.drawable.kkk_common_logo_vk);
                }

                if (loginType != null) {
                    alTypes.add(loginType);
                }
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        accountList.setLayoutManager(layoutManager);
        accountList.addItemDecoration(new SimpleDividerItemDecoration(this));
        // The adapter reports taps back to this activity through setListener, which drives
        // onItemClick.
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

    public static void setOnResultListener(OnResultListener onResultListener){
        // Replaces the listener for all instances of this activity; passing null stops reporting.
        resultListener = onResultListener;
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent intent) {
        LogUtil.i(logTag,"onActivityResult");
        // Binding needs RESULT_OK and a "data" extra. For example, RESULT_OK with data under code
        // 3 goes to bindGoogle; a code outside 1 to 4 is ignored and the activity stays open.
        if (resultCode == RESULT_OK && intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            String data = intent.getStringExtra("data");
            if (code == 3) {
                bindGoogle(data);
            } else if (code == 2) {
                bindFacebook(data);
            } else if (code == 1) {
                bindLine(data);
            } else if (code == 4) {
                bindVk(data);
            }
        } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            // A non-OK result that still carries data shows that string as a toast, and the list
            // stays open so the user can pick another provider.
            Toast.makeText(this, intent.getStringExtra("data"), Toast.LENGTH_SHORT).show();
        } else {
            // Anything else, such as a cancelled sign-in with no extras, is left to the base
            // class.
            super.onActivityResult(code, resultCode, intent);
        }
    }
}
