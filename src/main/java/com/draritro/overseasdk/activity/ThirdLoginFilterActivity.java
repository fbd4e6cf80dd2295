/*
 * Gatekeeper before ThirdLoginActivity, driven by the launching intent's action, which must be
 * non-empty. For "action_login_change" or "action_sdk_change", a missing stored user or an empty
 * bind_uid leads to a two-step warning instead of forwarding. The first dialog's confirm handler
 * finishes, and its cancel handler opens the second step. There, confirm starts ThirdLoginActivity
 * with "action_account_bind" and cancel starts it with "action_sdk_change". Any other case
 * forwards the original action unchanged and finishes. Both steps reuse one dialog field, and the
 * back key in either step finishes this screen.
 */
package com.draritro.overseasdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.entry.CommonUserInfo;
import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.view.CustomAlertDialog;

public class ThirdLoginFilterActivity extends KKKBaseTransparentActivity{
    /**
     * A fixed tag, the same one KKKBaseActivity logs with.
     */
    private String TAG = "3KSDK";
    /**
     * Created once and reused; the second step overwrites the first step's listener, texts and key
     * listener.
     */
    private CustomAlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    private void initData(){
        Intent intent = getIntent();
        String action = intent.getAction();
        LogUtil.d(TAG, "switch action: " + action);

        if (TextUtils.isEmpty(action)){
            // Thrown from onCreate, so a launch without an action fails instead of forwarding.
            throw new IllegalArgumentException("action不能为空,请通过intent传值");
        }

        // Any other non-empty action skips the bind check and is forwarded as is.
        boolean action_login_change = "action_login_change".equals(action);
        boolean action_sdk_change = "action_sdk_change".equals(action);

        CommonUserInfo user = ApiUtil.getInstance().getLoginUserInfo(this);
        // No stored user (a first login the server sends here) or a null or empty bind_uid counts
        // as unbound.
        boolean isUnBind = user == null || TextUtils.isEmpty(user.getBind_uid());

        // Both conditions must hold: a change action and no bound account.
        if ((action_login_change || action_sdk_change) && isUnBind){
            showFirstUnBindWaining();
        } else {
            // The forwarded intent carries only the action; no extras from the incoming intent are
            // copied.
            Intent intent1 = new Intent(ThirdLoginFilterActivity.this, ThirdLoginActivity.class);
            intent1.setAction(action);
            startActivity(intent1);
            finish();
        }
    }

    private void showFirstUnBindWaining(){
        if (dialog == null) {
            dialog = new CustomAlertDialog(this);
        }
        dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClicked() {
                if (dialog != null){
                    dialog.dismiss();
                }
                finish();
            }

            @Override
            public void onCancelClicked() {
                // The dialog is not dismissed here; showSecondUnBindWaining reconfigures the same
                // instance and shows it again.
                showSecondUnBindWaining();
            }
        });
        dialog.setHasCancel(true);
        dialog.setPositiveButtonText(getString(R.string.kkk_common_back));
        dialog.setNegativeButtonText(getString(R.string.kkk_common_continue));
        dialog.setIcon(R.drawable.kkk_common_ic_warning);
        dialog.setMessage(getString(R.string.kkk_common_account_setting_switch_tip));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                // Back dismisses and finishes without forwarding. Returning false leaves the key
                // event to the dialog's own handling as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听按键
                    if (arg0 != null) {
                        arg0.dismiss();// 关闭dialog
                    }

                    finish();
                }
                return false;
            }
        });

        Window window = dialog.getWindow();
        // A missing preference means navigation is enabled, matching the rule in the base class.
        boolean enableNavigation = true;
        Object o = KKKSharePreferenceUtil.get(this, "enableNavigation");
        if (o != null){
            enableNavigation = (boolean) o;
        }

        // With navigation disabled, the window is unfocusable while show() runs. The bars are
        // hidden on its decor view, then the flag is cleared so the dialog can take input again.
        if (window != null && !enableNavigation){
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        dialog.show();

        if (window != null && !enableNavigation){
            CommonUtil.hideNav(window.getDecorView());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Second step of the unbound flow; both handlers launch ThirdLoginActivity and then finish
     * this screen.
     */
    private void showSecondUnBindWaining(){
        if (dialog == null) {
            dialog = new CustomAlertDialog(this);
        }
        dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClicked() {
                Intent intent = new Intent(ThirdLoginFilterActivity.this, ThirdLoginActivity.class);
                // Sends the user to binding instead of the change they asked for.
                intent.setAction("action_account_bind");
                startActivity(intent);

                if (dialog != null){
                    dialog.dismiss();
                }
                finish();
            }

            @Override
            public void onCancelClicked() {
                Intent intent = new Intent(ThirdLoginFilterActivity.this, ThirdLoginActivity.class);
                // Continues with the SDK change directly, so the bind check is not repeated by
                // this filter.
                intent.setAction("action_sdk_change");
                startActivity(intent);

                if (dialog != null){
                    dialog.dismiss();
                }
                finish();
            }
        });
        dialog.setHasCancel(true);
        dialog.setPositiveButtonText(getString(R.string.kkk_common_account_setting_bind_account));
        dialog.setNegativeButtonText(getString(R.string.kkk_common_account_switch_account));
        dialog.setIcon(R.drawable.kkk_common_ic_warning);
        dialog.setMessage(getString(R.string.kkk_common_account_setting_bind_tip));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听按键
                    if (arg0 != null) {
                        arg0.dismiss();// 关闭dialog
                    }

                    finish();
                }
                return false;
            }
        });

        Window window = dialog.getWindow();
        boolean enableNavigation = true;
        Object o = KKKSharePreferenceUtil.get(this, "enableNavigation");
        if (o != null){
            enableNavigation = (boolean) o;
        }

        if (window != null && !enableNavigation){
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        dialog.show();

        // The same unfocusable-then-hide sequence as the first step; it only runs when navigation
        // is disabled and the dialog has a window.
        if (window != null && !enableNavigation){
            CommonUtil.hideNav(window.getDecorView());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
