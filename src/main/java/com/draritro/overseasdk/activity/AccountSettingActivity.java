/*
 * Shows the logged-in user's uid, bind status, and the server and role passed in by the launching
 * intent, and offers account switch, server switch, bind, unbind and uid copy. Switching and
 * binding start ThirdLoginFilterActivity with an action string. The result comes back as a local
 * broadcast with the same action, which handleBroadcast turns into a CommonSdkCallBack call before
 * finishing. Unbind posts to the server and, on success, stores the response as the new login info
 * and rebuilds the screen through initData then initView. One CustomAlertDialog field is reused
 * for the unbind warning, the unbind result and bind failures, and each use resets its listener
 * and text.
 */
package com.draritro.overseasdk.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.api.CommonSdkCallBack;
import com.draritro.overseasdk.api.LoginInfoCallBack;
import com.draritro.overseasdk.entry.CommonSdkRoleInfo;
import com.draritro.overseasdk.entry.CommonUserInfo;
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;
import com.draritro.overseasdk.view.CustomAlertDialog;
import com.draritro.overseasdk.web.JSONResponseHandler;
import com.draritro.overseasdk.web.VolleyRequest;

import org.json.JSONObject;

public class AccountSettingActivity extends KKKBaseActivity implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    private Toolbar toolbar;
    private Button btn_switch_account; // 切换账号
    private Button btn_switch_server; // 切换区服
    private Button btn_bind_account; // 绑定账号
    private Button btn_unbind;
    private CommonSdkRoleInfo roleInfo;
    /**
     * True when the stored login info has a non-empty bind uid; initData sets it and initView uses
     * it to choose the status text, button visibility and backgrounds.
     */
    private boolean isBound;
    private CommonUserInfo loginUserInfo;
    private Button btn_copy; // 复制到剪切板
    private TextView tv_uid;
    /**
     * Created lazily and shared by the three dialog methods, so whichever method ran last decides
     * its listener, buttons and message.
     */
    private CustomAlertDialog dialog;
    /**
     * Keeps unbind requests from overlapping. unBind clears it before posting, and success,
     * failure or an exception while building params set it back to true. While it is false,
     * confirming the warning only dismisses the dialog.
     */
    private boolean unbindFinish = true;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kkk_activity_account_setting);
        // initData must run first, because initView reads loginUserInfo, isBound and roleInfo.
        initData();
        initView();

        // These two actions are the ones set on the intents started by switchAccount and
        // bindAccount, so the results of both flows reach handleBroadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_sdk_change");
        filter.addAction("action_account_bind");
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleBroadcast(context, intent);
                }
            };
        }
        // Registered here and unregistered in onDestroy, so broadcasts reach this screen only
        // while it exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Also runs again after a successful bind, switch or unbind. Each run finds the views again,
     * resets the status text, visibility and backgrounds, and attaches the listeners again.
     */
    private void initView() {
        toolbar = findViewById(R.id.layout_toolbar);
        setupActionBar(toolbar);
        TextView tv_title = (TextView) toolbar.findViewById(R.id.tv_title);
        tv_title.setText(R.string.kkk_common_account_setting_title);

        tv_uid = (TextView) findViewById(R.id.tv_uid);
        tv_uid.setText(CommonUtil.filterNull(loginUserInfo.getUser_id()));

        btn_switch_account = (Button) findViewById(R.id.btn_switch_account);
        btn_switch_server = (Button) findViewById(R.id.btn_switch_server);
        btn_unbind = (Button) findViewById(R.id.btn_unbind);
        btn_bind_account = (Button) findViewById(R.id.btn_bind_account);
        btn_copy = (Button) findViewById(R.id.btn_copy);

        // The copy button is shown only when there is a uid to copy. INVISIBLE keeps its space in
        // the layout.
        if (null != loginUserInfo && !TextUtils.isEmpty(loginUserInfo.getUser_id())) {
            //设置复制按钮可见
            btn_copy.setVisibility(View.VISIBLE);
        } else {
            //设置复制按钮隐藏
            btn_copy.setVisibility(View.INVISIBLE);
        }

        TextView tv_account_status = (TextView) findViewById(R.id.tv_account_status);
        // Unbound: red status text, unbind hidden, bind shown in yellow, and both switch buttons
        // grey. Bound: the status shows getBind_user() in green, unbind is shown, bind is removed
        // from the layout with GONE, and both switch buttons turn yellow.
        if (!isBound) {
            tv_account_status.setText(getString(R.string.kkk_common_account_setting_status_unbound));
            tv_account_status.setTextColor(getResources().getColor(R.color.color_kkk_common_text_red));
            btn_unbind.setVisibility(View.INVISIBLE);


            btn_bind_account.setVisibility(View.VISIBLE);//显示
            btn_bind_account.setBackgroundResource(R.drawable.selector_kkk_common_btn_yellow_corner);//设置背景黄色
            btn_switch_server.setBackgroundResource(R.drawable.selector_kkk_common_btn_grey_corner);//设置背景灰色
            btn_switch_account.setBackgroundResource(R.drawable.selector_kkk_common_btn_grey_corner);//设置背景灰色

        } else {
            tv_account_status.setText(loginUserInfo.getBind_user());
            tv_account_status.setTextColor(getResources().getColor(R.color.color_kkk_common_text_green));
            btn_unbind.setVisibility(View.VISIBLE);

            btn_bind_account.setVisibility(View.GONE);
            //设置背景黄色
            btn_switch_server.setBackgroundResource(R.drawable.selector_kkk_common_btn_yellow_corner);
            btn_switch_account.setBackgroundResource(R.drawable.selector_kkk_common_btn_yellow_corner);

        }
        TextView tv_server_name = (TextView) findViewById(R.id.tv_server_name);
        TextView tv_role_name = (TextView) findViewById(R.id.tv_role_name);
        // roleInfo is the Parcelable extra "data" from the launching intent. filterNull is applied
        // to both names before display.
        tv_server_name.setText(CommonUtil.filterNull(roleInfo.getServer_name()));
        tv_role_name.setText(CommonUtil.filterNull(roleInfo.getRole_name()));

        setListener();
    }

    /**
     * Loads the role from the intent and the current login info from ApiUtil. isBound comes from
     * TextUtils.isEmpty on the bind uid, so a null or "" bind uid both count as unbound.
     */
    private void initData() {
        Intent intent = getIntent();
        roleInfo = intent.getParcelableExtra("data");
        LogUtil.i(TAG, "roleInfo:" + roleInfo);
        loginUserInfo = ApiUtil.getInstance().getLoginUserInfo(this);
        isBound = !TextUtils.isEmpty(loginUserInfo.getBind_uid());
    }

    private void setListener() {
        btn_switch_account.setOnClickListener(this);
        btn_switch_server.setOnClickListener(this);
        btn_unbind.setOnClickListener(this);
        btn_bind_account.setOnClickListener(this);
        btn_copy.setOnClickListener(this); //设置复制监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Returns early when CommonUtil.isDoubleClick(1000L) reports a repeated tap, so a quick
        // second tap does not start a second flow or request.
        if (CommonUtil.isDoubleClick(1000L)) return;
        if (id == R.id.btn_switch_account) {
            switchAccount();
        } else if (id == R.id.btn_switch_server) {
            switchServer();
        } else if (id == R.id.btn_unbind) {
            showUnBindWaining();
        } else if (id == R.id.btn_bind_account) {
            bindAccount();
        } else if (id == R.id.btn_copy) {
            copy();
        }
    }

    /**
     * uid 复制到剪切板
     */
    private void copy() {
        // Copies the text currently shown in tv_uid rather than reading loginUserInfo again. The
        // success toast appears only when the clipboard service is available.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String data = tv_uid.getText().toString();
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("data", CommonUtil.filterNull(data)));
            ToastUtil.showShortToast(getString(R.string.kkk_common_success));
        }
    }

    /**
     * 绑定账号界面
     */
    private void bindAccount() {
        // Opens the third-party login screen in bind mode. Its outcome arrives as an
        // "action_account_bind" broadcast and is reported through bindAccountFinish.
        Intent intent = new Intent(this, ThirdLoginFilterActivity.class);
        intent.setAction("action_account_bind");
        startActivity(intent);
        // Closes any dialog this screen still has open before the bind screen takes over.
        if (null != dialog) {
            dialog.cancel();
        }
    }

    /**
     * 切换服务器
     */
    private void switchServer() {
        // The server switch itself is left to the registered callback. The screen finishes whether
        // or not a callback is registered.
        CommonSdkCallBack callBack = LoginInfoCallBack.getInstance().getCallBack();
        if (null != callBack) {
            callBack.switchServer();
        }
        finish();
    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        // Same login screen as binding, but with the "action_sdk_change" action, whose result
        // handleBroadcast reports through changeAccountFinish.
        Intent intent = new Intent(this, ThirdLoginFilterActivity.class);
        intent.setAction("action_sdk_change");
        startActivity(intent);
    }

    /**
     * 处理账号变更或绑定广播
     */
    private void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without a "code" extra reads as -1 and falls into the failure branch. Only 0
        // counts as success.
        int code = intent.getIntExtra("code", -1);
        CommonSdkCallBack callBack = LoginInfoCallBack.getInstance().getCallBack();
        LogUtil.i("收到通知: code: " + code + "\taction: " + action);
        // On success the login info and UI are reloaded first, so getCallbackInfo reflects the new
        // account when it is passed to the callback with status 0.
        if (code == 0) {
            // account change success
            // re-load userInfo and related UI

            initData();
            initView();
            LogUtil.i(TAG, "new account info: " + loginUserInfo.toString());
            LogUtil.i(TAG, "callback new account info : " + callBack);
            // back to last activity and do something
            if ("action_account_bind".equals(action)) {
                if (null != callBack) {
                    callBack.bindAccountFinish(loginUserInfo.getCallbackInfo(), 0);
                }
                finish();
            } else {
                if (null != callBack) {
                    callBack.changeAccountFinish(loginUserInfo.getCallbackInfo(), 0);
                }

                finish();
            }
        } else {
            // A failure is surfaced only when the broadcast carries a "msg" extra. Without it, no
            // dialog is shown, no callback is made, and the screen stays open.
            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey("msg")) {
                    String errMsg = intent.getStringExtra("msg");
                    // The same message goes to the failure dialog and to the callback with status
                    // -1.
                    showBindFailedDialog(errMsg);
                    if ("action_account_bind".equals(action)) {
                        if (null != callBack) {
                            callBack.bindAccountFinish(errMsg, -1);
                        }
                    } else {
                        if (null != callBack) {
                            callBack.changeAccountFinish(errMsg, -1);
                        }
                    }
                }
            }
        }

    }

    /**
     * 显示解绑警告框
     */
    private void showUnBindWaining() {
        // Confirming dismisses the warning and starts unBind only if no earlier unbind is still in
        // flight. Cancelling just dismisses it.
        if (dialog == null) {
            dialog = new CustomAlertDialog(this);
        }
        dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClicked() {
                if (null != dialog) {
                    dialog.dismiss();
                }
                if (unbindFinish) {
                    unBind(loginUserInfo);
                }
            }

            @Override
            public void onCancelClicked() {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setHasCancel(true);
        dialog.setPositiveButtonText(getString(R.string.kkk_common_dialog_ok));
        dialog.setNegativeButtonText(getString(R.string.kkk_common_dialog_cancel));
        dialog.setIcon(R.drawable.kkk_common_ic_warning);
        dialog.setMessage(getString(R.string.kkk_common_account_setting_unbind_tip));

        // enableNavigation defaults to true when nothing is stored under that key. When it is
        // false, the window is kept non-focusable while it is shown, navigation is hidden on its
        // decor view, and focusability is restored afterwards.
        Window window = dialog.getWindow();
        boolean enableNavigation;
        Object enable = KKKSharePreferenceUtil.get(this, "enableNavigation");
        if (enable != null) {
            enableNavigation = (boolean) enable;
        } else {
            enableNavigation = true;
        }
        if (null != window && !enableNavigation) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        dialog.show();
        if (null != window && !enableNavigation) {
            CommonUtil.hideNav(window.getDecorView());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * 解除绑定
     */
    private void unBind(CommonUserInfo userInfo) {
        // Adds user_id, bind_uid and bind_type to the common SDK params. filterNull is applied to
        // the two bind fields.
        JSONObject params = ApiUtil.getInstance().getCommonSdkParams(this);
        try {
            params.put("user_id", userInfo.getUser_id());
            params.put("bind_uid", CommonUtil.filterNull(userInfo.getBind_uid()));
            params.put("bind_type", CommonUtil.filterNull(userInfo.getBind_type()));

            // Cleared only after all params are put. An exception from put goes to the catch
            // block, which sets the flag back.
            unbindFinish = false;

            // The handler runs after the request completes, and both its paths set unbindFinish
            // back before showing the result dialog.
            VolleyRequest.postString(AccountSettingActivity.this, "/?ct=user&ac=unbind", params, new JSONResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {

                    unbindFinish = true;
                    LogUtil.i(TAG, "账号解绑成功: " + response.toString());
                    // A response without a numeric code reads as -1 and is shown as a failure with
                    // msg. On success, msg is not shown.
                    int code = response.optInt("code", -1);
                    String msg = response.optString("msg");
                    showUnbindResultDialog(code == 0, msg);
                    if (code == 0) {
                        JSONObject data = response.optJSONObject("data");
                        // The decoded data is only logged here. The stored login info comes from
                        // the full response on the next line.
                        String jsonString = InitData.getDecodeString(data);
                        LogUtil.i(TAG, "账号解绑 解密结果: " + jsonString);
                        // The whole response is handed to setLoginUserInfo. initData then reads it
                        // back, so isBound and the buttons reflect the unbind.
                        ApiUtil.getInstance().setLoginUserInfo(AccountSettingActivity.this, response);
                        // update UI
                        initData();
                        initView();
                    }
                }

                @Override
                public void onFail(Exception e) {
                    unbindFinish = true;
                    // Falls back to the exception's toString when it has no message, so the dialog
                    // never shows an empty reason.
                    String msg = TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
                    LogUtil.e(TAG, "账号解绑失败: " + msg);
                    showUnbindResultDialog(false, msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            unbindFinish = true;
        }
    }

    /**
     * Success shows the fixed success text with the green warning icon. Failure shows the fixed
     * failure text, a line break, then msg, with the plain warning icon.
     */
    private void showUnbindResultDialog(boolean isSuccess, String msg) {
        if (dialog == null) {
            dialog = new CustomAlertDialog(this);
        }
        dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClicked() {
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonText(getString(R.string.kkk_common_dialog_ok));
        dialog.setNegativeButtonText(getString(R.string.kkk_common_dialog_cancel));
        dialog.setHasCancel(true);
        if (isSuccess) {
            dialog.setMessage(getString(R.string.kkk_common_account_setting_unbind_success));
            dialog.setIcon(R.drawable.kkk_common_ic_warning_green);
        } else {
            dialog.setMessage(getString(R.string.kkk_common_account_setting_unbind_failed) + "\n" + msg);
            dialog.setIcon(R.drawable.kkk_common_ic_warning);
        }


        Window window = dialog.getWindow();
        boolean enableNavigation;
        Object enable = KKKSharePreferenceUtil.get(this, "enableNavigation");
        if (enable != null) {
            enableNavigation = (boolean) enable;
        } else {
            enableNavigation = true;
        }
        if (null != window && !enableNavigation) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        dialog.show();
        if (null != window && !enableNavigation) {
            CommonUtil.hideNav(window.getDecorView());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Only delegates to the superclass; this screen gets its results from broadcasts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a single OK button. An empty message or the literal text "null" in any letter case is
     * replaced by the generic bind failure string.
     */
    private void showBindFailedDialog(String msg) {
        if (dialog == null) {
            dialog = new CustomAlertDialog(this);
        }
        dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClicked() {
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonText(getString(R.string.kkk_common_dialog_ok));
        dialog.setHasCancel(false);
        if (TextUtils.isEmpty(msg) || msg.equalsIgnoreCase("null")) {
            msg = getString(R.string.kkk_common_account_setting_bind_failed);
        }
        dialog.setMessage(msg);
        dialog.setIcon(R.drawable.kkk_common_ic_warning);


        Window window = dialog.getWindow();
        Object enable = KKKSharePreferenceUtil.get(this, "enableNavigation");
        // Same default-to-true navigation rule as the other two dialog methods, written as one
        // expression.
        boolean enableNavigation = enable != null ? (boolean) enable : true;
        if (null != window && !enableNavigation) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        dialog.show();
        if (null != window && !enableNavigation) {
            CommonUtil.hideNav(window.getDecorView());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            // Set to null after unregistering, so a later call to this method skips the
            // unregister.
            receiver = null;
        }
    }
}
