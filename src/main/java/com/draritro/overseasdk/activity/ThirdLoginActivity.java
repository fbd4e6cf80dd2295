/*
 * Shows a list of sign-in choices and, once a provider activity returns an account, sends it to
 * the SDK server to log in, switch or bind, then reports the outcome by local broadcast. The
 * intent action read in onCreate fixes the mode flags, which decide the title, which providers are
 * listed and which endpoint doAction calls. Each provider is started with startActivityForResult
 * under its own request code, and onActivityResult maps that code back to the matching parse
 * method. After a successful login the Firebase token is fetched and posted to the server, and the
 * topic lists in its reply are subscribed or unsubscribed.
 */
package com.draritro.overseasdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draritro.overseasdk.CommonOverSdkManger;
import com.draritro.overseasdk.R;
import com.draritro.overseasdk.adapter.AccountLoginAdapter;
import com.draritro.overseasdk.entry.CommonUserInfo;
import com.draritro.overseasdk.facebook.FacebookSignInActivity;
import com.draritro.overseasdk.inside.entry.AccountConfig;
import com.draritro.overseasdk.inside.entry.FireBasePushEntity;
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.utils.AssetsUtil;
import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.DialogHelper;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;
import com.draritro.overseasdk.view.CustomAlertDialog;
import com.draritro.overseasdk.view.SimpleDividerItemDecoration;
import com.draritro.overseasdk.web.JSONResponseHandler;
import com.draritro.overseasdk.web.VolleyRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginActivity extends KKKBaseActivity implements AccountLoginAdapter.OnItemClickListener {
    /**
     * Package-private so the subscribe and unsubscribe listeners can log under the same tag
     * through their runnable's activity field.
     */
    String TAG = "3KSDK";
    /**
     * Also reused as the action of every result broadcast, so the component that started this
     * screen can filter results on the action it sent.
     */
    private String action;// 本次操作的action
    private boolean isInitLogin = false;// 用来标识本次操作是否是初始登陆
    private boolean isLoginChange = false;// 用来标识本次操作是否是登录切换
    private boolean isAccountBind = false;// 用来标识本次操作是否是账号绑定
    private boolean isSdkChange = false;// 用来标识本次操作是否是切换账号

    /**
     * One flag shared by doBind, doLogin and doNewLogin: while a request from any of them is in
     * flight, a new call to any of the three returns at once.
     */
    private boolean isProcessing = false;// 防止被连点

    private Toolbar toolbar;
    private TextView tv_title;

    private RecyclerView rv_account;

    /**
     * Created on first use by showFailDialog and reused for later failures.
     */
    private CustomAlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initData sets the mode flags that initView and setAdapter both read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_login);
        initData();
        initView();
        setAdapter();
    }


    private void initData() {
        action = getIntent().getAction();
        LogUtil.d(TAG, "switch action: " + action);
        // A missing or empty action aborts creation with an exception. The four flags below are
        // mutually exclusive; an action that matches none leaves all false, which initView titles
        // as binding while doAction still takes the login path.
        if (TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("action不能为空,请通过intent传值");
        }
        //本次操作是否是初始登陆
        isInitLogin = "action_login_check".equals(action);
        //本次操作是否是登录切换
        isLoginChange = "action_login_change".equals(action);
        //本次操作是否是账号绑定
        isAccountBind = "action_account_bind".equals(action);
        //本次操作是否是切换账号
        isSdkChange = "action_sdk_change".equals(action);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupActionBar(toolbar);
        // Closes the screen without any broadcast, so the caller gets no result in that case.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = toolbar.findViewById(R.id.tv_title);
        // Titles are set only when an action bar exists. Initial login also hides the up arrow,
        // and onKeyDown swallows the back key, so the user cannot leave before logging in.
        if (getSupportActionBar() != null) {
            if (isInitLogin) {
                tv_title.setText(getString(R.string.kkk_common_login_account));
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } else if (isLoginChange || isSdkChange) {
                tv_title.setText(getString(R.string.kkk_common_switch_account_title));
            } else {
                tv_title.setText(getString(R.string.kkk_common_bind_account_title));
            }
        }

        rv_account = (RecyclerView) findViewById(R.id.rv_account);
        TextView tv_account_tip = (TextView) findViewById(R.id.tv_account_tip);
        // In bind mode the tip shows only when no user is stored or the stored user has no
        // bind_uid yet; in other modes its visibility is left as the layout sets it.
        if (isAccountBind) {
            tv_account_tip.setText(getString(R.string.kkk_common_bind_account_tip));
            CommonUserInfo user = ApiUtil.getInstance().getLoginUserInfo(this);
            if (user == null || TextUtils.isEmpty(user.getBind_uid())) {
                tv_account_tip.setVisibility(View.VISIBLE);
            } else {
                tv_account_tip.setVisibility(View.GONE);
            }
        } else {
            tv_account_tip.setText(getString(R.string.kkk_common_switch_account_tip));
        }
    }

    /**
     * Builds the rows from a list of provider names: initial login and login change read the
     * bundled login config, every other mode takes InitData's bind config. Rows follow that list's
     * order, and the new-game row, when allowed, is appended last.
     */
    private void setAdapter() {
        List<String> tagList = null;
        if (isInitLogin || isLoginChange) {
            tagList = new ArrayList<>();
            String data = AssetsUtil.readLoginConfig(this);
            LogUtil.i(TAG, "读取到的登录方式配置: " + data);
            // The four providers this screen can start; any other name in the config is dropped.
            String[] tags = {"facebook", "google", "line", "vk"};
            //无登录配置文件时显示全部登录方式
            if (TextUtils.isEmpty(data)) {
                tagList = Arrays.asList(tags);
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String tag = jsonArray.getString(i);
                        for (int j = 0; j < tags.length; j++) {
                            if (tags[j].equalsIgnoreCase(tag)) {
                                tagList.add(tag);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "读取登录配置错误:" + e.getMessage());
                }
            }
        } else {
            // May be null, in which case no provider rows are added.
            tagList = InitData.getInstance().getBindCfg();
        }
        List<AccountConfig> configList = new ArrayList<>();
        if (tagList != null) {
            for (int i = 0; i < tagList.size(); i++) {
                String tag = tagList.get(i);
                // Bind mode uses each provider's bind label, all other modes its login label; the
                // row tag is always the lower-case name that onItemClick compares against.
                if ("facebook".equalsIgnoreCase(tag)) {
                    if (isAccountBind) {
                        configList.add(new AccountConfig("facebook", getString(R.string.kkk_common_facebook_bind), R.drawable.kkk_common_logo_facebook));
                    } else {
                        configList.add(new AccountConfig("facebook", getString(R.string.kkk_common_facebook_login), R.drawable.kkk_common_logo_facebook));
                    }
                } else if ("google".equalsIgnoreCase(tag)) {
                    if (isAccountBind) {
                        configList.add(new AccountConfig("google", getString(R.string.kkk_common_google_bind), R.drawable.kkk_common_logo_google));
                    } else {
                        configList.add(new AccountConfig("google", getString(R.string.kkk_common_google_login), R.drawable.kkk_common_logo_google));
                    }
                } else if ("line".equalsIgnoreCase(tag)) {
                    if (isAccountBind) {
                        configList.add(new AccountConfig("line", getString(R.string.kkk_common_line_bind), R.drawable.kkk_common_logo_line));
                    } else {
                        configList.add(new AccountConfig("line", getString(R.string.kkk_common_line_login), R.drawable.kkk_common_logo_line));
                    }
                } else if ("vk".equalsIgnoreCase(tag)) {
                    if (isAccountBind) {
                        configList.add(new AccountConfig("vk", getString(R.string.kkk_common_vk_bind), R.drawable.kkk_common_logo_vk));
                    } else {
                        configList.add(new AccountConfig("vk", getString(R.string.kkk_common_vk_login), R.drawable.kkk_common_logo_vk));
                    }
                }
            }
        }
        if (InitData.getInstance().isShowNewGame() && !isAccountBind) {
            //不是绑定账号时才显示新游戏
            configList.add(new AccountConfig("new_game", getString(R.string.kkk_common_start_new_game), R.drawable.kkk_common_logo_new_game));
        }

        // A vertical list with dividers; the adapter reports taps back through onItemClick.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_account.setLayoutManager(layoutManager);
        rv_account.addItemDecoration(new SimpleDividerItemDecoration(this));
        AccountLoginAdapter adapter = new AccountLoginAdapter(this, configList);
        adapter.setListener(this);
        rv_account.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AccountConfig accountConfig) {
        // Tags come from setAdapter, so each row reaches exactly one branch.
        String tag = accountConfig.getTag();
        if ("line".equalsIgnoreCase(tag)) {
            doLineLogin();
        } else if ("google".equalsIgnoreCase(tag)) {
            doGoogleLogin();
        } else if ("facebook".equalsIgnoreCase(tag)) {
            doFacebookLogin();
        } else if ("vk".equalsIgnoreCase(tag)) {
            doVKLogin();
        } else if ("new_game".equalsIgnoreCase(tag)) {
            // With password login enabled the user enters credentials in a dialog; otherwise a
            // guest login is requested directly.
            if (InitData.getInstance().isEnablePasswordLogin()) {
                doStartNewGameWithAccount();
            } else {
                doStartNewGame();
            }
        }
    }

    private void doLineLogin() {
        LogUtil.i("调用Line登录");
        Intent intent = new Intent(this, LineSignInActivity.class);
        // Request codes 1 to 4 (Line, Facebook, Google, VK) must match the branches in
        // onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void doGoogleLogin() {
        LogUtil.i("调用谷歌登录");
        Intent intent = new Intent(this, GoogleSignInActivity.class);
        startActivityForResult(intent, 3);
    }

    private void doFacebookLogin() {
        LogUtil.i("调用FB登录");
        Intent intent = new Intent(this, FacebookSignInActivity.class);
        startActivityForResult(intent, 2);
    }

    private void doVKLogin() {
        LogUtil.i("调用VK登录");
        Intent intent = new Intent(this, VKSignInActivity.class);
        startActivityForResult(intent, 4);
    }

    private void doStartNewGame() {
        LogUtil.i("调用开始新游戏");
        JSONObject params = ApiUtil.getInstance().getCommonSdkParams(this);
        try {
            // The guest request sends user_id "0" with user_entry_type 2; if a put throws, the
            // exception is only printed and nothing is sent.
            params.put("user_id", "0");
            params.put("user_entry_type", 2);
            doNewLogin(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doStartNewGameWithAccount() {
        // doNewLoginWithAccount runs only when the dialog's login callback fires with the entered
        // username and password.
        DialogHelper.getInstance().showLoginDialog(this, new DialogHelper.OnLoginConfirmListener() {
            @Override
            public void onLogin(String username, String password) {
                JSONObject params = ApiUtil.getInstance().getCommonSdkParams(ThirdLoginActivity.this);
                try {
                    params.put("username", username);
                    params.put("passwd", password);
                    doNewLoginWithAccount(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds the Google id and display name as bind_uid and bind_user, plus the stored login_uid, to
     * the common params. If the JSON cannot be parsed the exception is only printed and the params
     * are still sent without the provider fields.
     */
    private void doGoogleServerLogin(String json) {
        JSONObject params = ApiUtil.getInstance().getCommonSdkParams(this);
        try {
            JSONObject jsonAccount = new JSONObject(json);
            params.put("bind_uid", jsonAccount.optString("id"));
            params.put("bind_type", "Google");
            params.put("user_id", KKKSharePreferenceUtil.get(this, "login_uid"));
            params.put("bind_user", jsonAccount.optString("displayName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        doAction(params);
    }

    /**
     * Same shape as the Google case, but reads the account's id and name.
     */
    private void doFacebookServerLogin(String json) {

        JSONObject params = ApiUtil.getInstance().getCommonSdkParams(this);
        try {
            JSONObject jsonAccount = new JSONObject(json);
            params.put("bind_uid", jsonAccount.optString("id"));
            params.put("bind_type", "Facebook");
            params.put("bind_user", jsonAccount.optString("name"));
            params.put("user_id", KKKSharePreferenceUtil.get(this, "login_uid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        doAction(params);

    }

    /**
     * Same shape as the Google case, but the Line account JSON supplies userId and displayName.
     */
    private void doLineServerLogin(String json) {
        JSONObject params = ApiUtil.getInstance().getCommonSdkParams(this);
        try {
            JSONObject jsonObject = new JSONObject(json);
            params.put("bind_uid", jsonObject.optString("userId"));
            params.put("bind_type", "Line");
            params.put("bind_user", jsonObject.optString("displayName"));
            params.put("user_id", KKKSharePreferenceUtil.get(this, "login_uid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        doAction(params);
    }

    /**
     * Same shape as the Google case, but reads the account's id and name.
     */
    private void doVKServerLogin(String json) {
        JSONObject params = ApiUtil.getInstance().getCommonSdkParams(this);
        try {
            JSONObject jsonAccount = new JSONObject(json);
            params.put("bind_uid", jsonAccount.optString("id"));
            params.put("bind_type", "VK");
            params.put("bind_user", jsonAccount.optString("name"));
            params.put("user_id", KKKSharePreferenceUtil.get(this, "login_uid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        doAction(params);
    }

    /**
     * Bind mode posts to the bind endpoint; every other mode, including sdk change, posts to the
     * change endpoint.
     */
    private void doAction(JSONObject params) {
        if (isAccountBind) {
            doBind(params);
        } else {
            doLogin(params);
        }
    }

    private void doBind(JSONObject params) {
        if (isProcessing) {
            LogUtil.i("忽略当前登录, 有操作尚未完成...");
            return;
        }
        VolleyRequest.postString(this, "/?ct=user&ac=bind", params, new JSONResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                isProcessing = false;
                LogUtil.i(TAG, "绑定账号成功: " + jsonObject.toString());
                String msg = jsonObject.optString("msg");
                // A missing code reads as -1 and counts as failure; the caller then gets code -1
                // with the server message and the screen closes.
                if (jsonObject.optInt("code", -1) != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("msg", msg);
                    intent.setAction(action);
                    intent.putExtra("code", -1);
                    LocalBroadcastManager.getInstance(ThirdLoginActivity.this).sendBroadcast(intent);
                    finish();
                } else {
                    // The returned user is stored before the code 0 broadcast is sent; the decoded
                    // data is used only for the log.
                    ApiUtil.getInstance().setLoginUserInfo(ThirdLoginActivity.this, jsonObject);
                    JSONObject obj = jsonObject.optJSONObject("data");
                    String result = InitData.getDecodeString(obj);
                    ToastUtil.showShortToast(msg);
                    LogUtil.i(TAG, "绑定账号成功解密: " + result);
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.putExtra("code", 0);
                    LocalBroadcastManager.getInstance(ThirdLoginActivity.this).sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onFail(Exception e) {
                isProcessing = false;
                LogUtil.e(TAG, "切换账号失败: " + e.toString());
                Intent intent = new Intent();
                // Falls back to the exception's toString when it has no message, so the broadcast
                // msg is never empty.
                intent.putExtra("msg", TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
                intent.setAction(action);
                intent.putExtra("code", -1);
                LocalBroadcastManager.getInstance(ThirdLoginActivity.this).sendBroadcast(intent);
                finish();
            }
        });
        // Raised only after the post call returns; both callbacks clear it.
        isProcessing = true;
    }

    private void doLogin(JSONObject params) {
        if (isProcessing) {
            LogUtil.i("忽略当前登录, 有操作尚未完成...");
            return;
        }
        VolleyRequest.postString(this, "/?ct=user&ac=change", params, new JSONResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                isProcessing = false;
                String msg = jsonObject.optString("msg");
                int code = jsonObject.optInt("code", -1);
                // A refusal during initial login or login change keeps the screen open with a
                // dialog so another provider can be tried; in other modes the caller gets code -1
                // and the screen closes.
                if (code != 0) {
                    LogUtil.i(TAG, "switch account fail: " + jsonObject.toString());
                    if (isInitLogin || isLoginChange) {
                        showFailDialog(msg);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("msg", msg);
                        intent.setAction(action);
                        intent.putExtra("code", -1);
                        LocalBroadcastManager.getInstance(ThirdLoginActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    // The decoded data only feeds the log; the raw response is what
                    // setLoginUserInfo stores, after which the push token is refreshed and the
                    // caller gets code 0.
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    String result = InitData.getDecodeString(jsonData);
                    LogUtil.i(TAG, "切换账号结果: " + result);
                    ToastUtil.showShortToast(msg);
                    ApiUtil.getInstance().setLoginUserInfo(ThirdLoginActivity.this, jsonObject);
                    saveFireBaseToken();

                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.putExtra("code", 0);
                    LocalBroadcastManager.getInstance(ThirdLoginActivity.this).sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onFail(Exception e) {
                // A transport failure only clears the flag and logs; no broadcast is sent and the
                // screen stays open.
                isProcessing = false;
                LogUtil.e(TAG, "切换账号失败: " + e.toString());
            }
        });
        isProcessing = true;
    }

    /**
     * Reuses one dialog and re-applies listener, texts and icon on every call, so the latest
     * message replaces the earlier one; both buttons only dismiss it.
     */
    private void showFailDialog(String msg) {
        if (dialog == null) {
            dialog = new CustomAlertDialog(this);
        }
        dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClicked() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClicked() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setHasCancel(true);
        dialog.setPositiveButtonText(getString(R.string.kkk_common_dialog_ok));
        dialog.setNegativeButtonText(getString(R.string.kkk_common_continue));
        dialog.setIcon(R.drawable.kkk_common_ic_warning);
        dialog.setMessage(CommonUtil.filterNull(msg));

        dialog.setNegativeButtonBackground(R.drawable.selector_kkk_common_btn_yellow_corner);
        Window window = dialog.getWindow();
        boolean isEnable = true;
        // A missing preference counts as enabled; a stored value is cast to boolean.
        Object object = KKKSharePreferenceUtil.get(ThirdLoginActivity.this, "enableNavigation");
        if (object != null) {
            isEnable = (boolean) object;
        }
        // 隐藏导航栏时先让弹窗不获取焦点, 显示后再恢复
        if (window != null) {
            if (!isEnable) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        dialog.show();
        if (window != null) {
            if (!isEnable) {
                CommonUtil.hideNav(window.getDecorView());
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    private void doNewLogin(JSONObject params) {
        if (isProcessing) {
            LogUtil.i("忽略当前登录, 有操作尚未完成...");
            return;
        }
        // Guest login: a server refusal is reported as code -1 and closes the screen, while a
        // transport failure only logs and clears the flag.
        VolleyRequest.postString(this, "/?ct=user&ac=login", params, new JSONResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.i(TAG, "登录新账号结果: " + jsonObject.toString());
                isProcessing = false;
                if (jsonObject.optInt("code", -1) != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("msg", jsonObject.optString("msg"));
                    intent.setAction(action);
                    intent.putExtra("code", -1);
                    LocalBroadcastManager.getInstance(ThirdLoginActivity.this).sendBroadcast(intent);
                    finish();
                } else {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    String result = InitData.getDecodeString(jsonData);
                    ApiUtil.getInstance().setLoginUserInfo(ThirdLoginActivity.this, jsonObject);
                    LogUtil.i(TAG, "登录新账号成功: " + result);
                    saveFireBaseToken();
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.putExtra("code", 0);
                    LocalBroadcastManager.getInstance(ThirdLoginActivity.this).sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onFail(Exception e) {
                isProcessing = false;
                LogUtil.e(TAG, "登录新账号失败: " + e.toString());
            }
        });
        isProcessing = true;
    }

    private void doNewLoginWithAccount(JSONObject params) {
        // Unlike the other requests this one does not check or set isProcessing. A refused login
        // shows the message as a toast and leaves the screen open for another try; success also
        // passes the response to CommonOverSdkManger.updateFlowButton before the usual save, token
        // refresh and code 0 broadcast.
        VolleyRequest.postString(this, "/?ct=user&ac=password_login", params, new JSONResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.i(TAG, "登录新账号结果: " + jsonObject.toString());
                if (jsonObject.optInt("code", -1) != 0) {
                    ToastUtil.showShortToast(jsonObject.optString("msg"));
                } else {
                    CommonOverSdkManger.getInstance().updateFlowButton(ThirdLoginActivity.this, jsonObject);
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    String result = InitData.getDecodeString(jsonData);
                    ApiUtil.getInstance().setLoginUserInfo(ThirdLoginActivity.this, jsonObject);
                    LogUtil.i(TAG, "登录新账号成功: " + result);
                    saveFireBaseToken();
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.putExtra("code", 0);
                    LocalBroadcastManager.getInstance(ThirdLoginActivity.this).sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onFail(Exception e) {
                LogUtil.e(TAG, "登录新账号失败: " + e.toString());
            }
        });
    }

    /**
     * Asks Firebase for the current token asynchronously; a failed task is ignored without retry.
     * The try block covers only errors thrown while starting the request, not those inside the
     * callback.
     */
    private void saveFireBaseToken() {
        final long beginTime = System.currentTimeMillis();
        LogUtil.i(TAG, "账号切换成功,重新订阅firebase");
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    String token = (String) task.getResult();
                    long endTime = System.currentTimeMillis();
                    long time = endTime - beginTime;
                    // The token itself is masked in the log; only the time since the request
                    // started is shown.
                    LogUtil.i(TAG, "Firebase Token: ***\n耗时: " + time);
                    // The error log is always sent empty from here.
                    saveFireBaseTokenToServer(token, "");
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "Firebase初始化错误: " + e.toString());
        }

    }

    private void saveFireBaseTokenToServer(String pushToken, String errorLog) {
        // Uses the parameter set that includes user role info, unlike the login requests.
        JSONObject params = ApiUtil.getInstance().getCommonSdkParamsWithUserRoleInfo(this);
        try {
            params.put("push_token", pushToken);
            params.put("error_log", errorLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.postString(this, "/?ct=push&ac=token", params, new JSONResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.i(TAG, "保存pushToken完成: " + jsonObject);
                // A refused save is ignored. On success the decoded data is parsed as a
                // FireBasePushEntity holding the topics to add and remove.
                if (jsonObject.optInt("code", -1) != 0) {
                    // 提交失败不做处理
                } else {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    String data = InitData.getDecodeString(jsonData);
                    LogUtil.i(TAG, "保存PushToken结果: " + data);
                    subscribeFirebase(data);
                }
            }

            @Override
            public void onFail(Exception e) {
                LogUtil.e(TAG, "保存pushToken失败: " + e.toString());
            }
        });
    }

    /**
     * Each add_topic entry becomes a SubscribeRunnable and each remove_topic entry an
     * UnsubscribeRunnable, posted through runOnUiThread. A null parse result logs the null
     * message; a parse error, missing list or non-string element is caught and logged before that
     * same message, and runnables posted before the exception still run.
     */
    private void subscribeFirebase(String result) {
        FireBasePushEntity pushEntity;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<FireBasePushEntity>() {
            }.getType();
            pushEntity = gson.fromJson(result, type);
            if (pushEntity != null) {
                for (Object topic : pushEntity.getAdd_topic()) runOnUiThread(new SubscribeRunnable(this, (String) topic));
                for (Object topic : pushEntity.getRemove_topic()) runOnUiThread(new UnsubscribeRunnable(this, (String) topic));
                return;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "firebase subscribe, parse error " + e.getMessage());
        }

        LogUtil.e(TAG, "pushEntity is null");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK with a "data" extra, which holds the provider's account JSON for
        // the matching server-login method. Anything else goes to the superclass, while an OK
        // result with an unknown request code is dropped.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
            String jsonStr = data.getStringExtra("data");
            if (requestCode == 3) {
                //google登录成功
                doGoogleServerLogin(jsonStr);
            } else if (requestCode == 2) {
                //facebook登录成功
                doFacebookServerLogin(jsonStr);
            } else if (requestCode == 1) {
                //line登陆成功
                doLineServerLogin(jsonStr);
            } else if (requestCode == 4) {
                //vk登陆成功
                doVKServerLogin(jsonStr);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During initial login the back key is consumed, so the user must pick a login option
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK && isInitLogin) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
