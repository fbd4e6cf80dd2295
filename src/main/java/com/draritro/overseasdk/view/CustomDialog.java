/*
 * Wraps a caller-built view in a dialog with the KKKDialog theme and KKKDialogAnim window
 * animations, and keeps it open when the user touches outside it.
 */
package com.draritro.overseasdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.draritro.overseasdk.R;

public class CustomDialog extends Dialog {

    public CustomDialog(final Context context, View dialogView) {
        super(context, R.style.KKKDialog);
        initView(context, dialogView);
    }

    private void initView(Context context, View dialogView) {
        this.setContentView(dialogView);
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.KKKDialogAnim);
    }
}
