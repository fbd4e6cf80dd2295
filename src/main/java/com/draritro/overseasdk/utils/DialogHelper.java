/*
 * A single shared instance builds the SDK's dialogs from layouts through CustomDialog. It
 * remembers the last login dialog and the current tips dialog, so showing a new one of either kind
 * first dismisses the old. The login dialog checks input lengths before it closes and calls the
 * listener. The notice dialog reads InitData's notice and cannot be closed when that notice is an
 * update.
 */
package com.draritro.overseasdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.inside.entry.KKKNoticeEntry;
import com.draritro.overseasdk.view.CustomDialog;
import com.draritro.overseasdk.view.TipsDialog;

/**
 * Builds the SDK's dialogs: the account/password login dialog, the launch notice and the tips
 * dialog (one tips dialog at a time; a new one replaces the old).
 */
public class DialogHelper {
    /** Shortest account and password the login dialog accepts. */
    private static final int MIN_ACCOUNT_LENGTH = 4;
    /**
     * The password length counts spaces, because the password is not trimmed.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private static final DialogHelper instance = new DialogHelper();
    private TipsDialog tipsDialog;
    /**
     * Tracks only the most recent login dialog, and only so a later showLoginDialog call can close
     * it.
     */
    private Dialog loginDialog;

    public interface OnLoginConfirmListener {
        void onLogin(String account, String password);
    }

    public static DialogHelper getInstance() {
        return instance;
    }

    private Dialog createDialog(Activity activity, int layout) {
        return new CustomDialog(activity, LayoutInflater.from(activity).inflate(layout, null));
    }

    public void showLoginDialog(Activity activity, final OnLoginConfirmListener listener) {
        // Closes an earlier login dialog that is still showing, so two login forms never stack.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        final Dialog dialog = createDialog(activity, R.layout.kkk_login);
        final EditText etAccount = dialog.findViewById(R.id.et_login_account);
        final EditText etPassword = dialog.findViewById(R.id.et_login_password);
        dialog.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed and the password is not: "  abc " as an account has
                // length 3 and is rejected, while "abc  1" as a password has length 6 and passes.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString();
                // The account is checked first, so when both fields are too short only the account
                // toast appears.
                if (account.length() < MIN_ACCOUNT_LENGTH) {
                    ToastUtil.showShortToast(v.getContext().getString(R.string.kkk_login_short_account));
                } else if (password.length() < MIN_PASSWORD_LENGTH) {
                    ToastUtil.showShortToast(v.getContext().getString(R.string.kkk_login_short_password));
                } else {
                    // The dialog closes only after both checks pass; the listener then gets the
                    // trimmed account and the password as typed.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onLogin(account, password);
                    }
                }
            }
        });
        loginDialog = dialog;
        dialog.show();
    }

    /**
     * Shows InitData's notice. The button opens the notice url in the browser when one is set;
     * an update notice (is_update 1) cannot be closed.
     */
    public void notice(final Activity activity) {
        final KKKNoticeEntry entry = InitData.getInstance().getNoticeEntry();
        // With no notice in InitData, nothing is shown.
        if (entry == null) {
            return;
        }
        final boolean isUpdate = entry.getIsUpdate() == 1;
        final Dialog dialog = createDialog(activity, R.layout.kkk_common_notice);
        // For an update notice, the back key and taps outside the dialog do not dismiss it.
        dialog.setCancelable(!isUpdate);
        ((TextView) dialog.findViewById(R.id.kkk_notice_title)).setText(CommonUtil.filterNull(entry.getTitle()));
        ((TextView) dialog.findViewById(R.id.kkk_notice_content)).setText(Html.fromHtml(CommonUtil.filterNull(entry.getContent())));
        TextView action = dialog.findViewById(R.id.btn_notice_action);
        // Empty button text keeps the label from the layout.
        if (!TextUtils.isEmpty(entry.getBtnText())) {
            action.setText(entry.getBtnText());
        }
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no url, the button only closes the dialog, or does nothing at all for an
                // update notice.
                if (!TextUtils.isEmpty(entry.getUrl())) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getUrl())));
                    } catch (Exception e) {
                        LogUtil.e("3KSDK", "open notice url failed: " + e);
                    }
                }
                // An update notice stays open after the browser starts, so the player finds it
                // again on returning to the app.
                if (!isUpdate) {
                    dialog.dismiss();
                }
            }
        });
        View close = dialog.findViewById(R.id.iv_close);
        // Hiding the close icon for an update leaves the player no way to dismiss the dialog.
        close.setVisibility(isUpdate ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showTipsDialog(Activity activity, String html, boolean showTitle, boolean showCancel) {
        showTipsDialog(activity, html, showTitle, showCancel, null);
    }

    public void showTipsDialog(Activity activity, String html, boolean showTitle, boolean showCancel,
                               TipsDialog.TipsConfirmListener listener) {
        // The old tips dialog is closed and the field replaced, so at most one tips dialog is
        // tracked at a time.
        dismissTipsDialog();
        tipsDialog = new TipsDialog(activity, showTitle, showCancel);
        tipsDialog.setContentTex(html);
        // The four-argument overload passes null here.
        tipsDialog.setOnConfirmListener(listener);
        tipsDialog.show();
    }

    public void dismissTipsDialog() {
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
        // The field is cleared even when the dialog is not showing, so the next call starts from a
        // fresh dialog.
        tipsDialog = null;
    }
}
