/*
 * Shows a modal two-button alert with a title, an HtmlUrlTextView message and a warning icon,
 * sized from the screen and its orientation. The constructor first applies the saved app language
 * to the context's resources. It then inflates the layout so its text uses that locale, sizes the
 * window and wires both buttons to onClick. The setters change text, icon and cancel-button
 * visibility after construction, and button presses are passed to the OnDialogClickListener.
 */
package com.draritro.overseasdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;

import java.util.Locale;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    private Button btnCancel, btnConfirm;
    private TextView tvTitle;
    private HtmlUrlTextView tvMsg;
    private ImageView ivWarn;
    private OnDialogClickListener onDialogClickListener;
    private Context context;

    public CustomAlertDialog(Context context) {
        super(context, R.style.KKKDialog);
        this.context = context;
        this.setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before inflation, because the layout's string resources are resolved with the
        // configuration as it stands at inflate time.
        setLanguage(this.context);
        View view = getLayoutInflater().inflate(R.layout.kkk_common_custom_alert_dialog, null);
        tvMsg = view.findViewById(R.id.tv_dialog_message);
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        btnConfirm = view.findViewById(R.id.btn_dialog_confirm);
        btnCancel = view.findViewById(R.id.btn_dialog_cancel);
        ivWarn = view.findViewById(R.id.iv_warn);
        setContentView(view);

        DisplayMetrics dm = CommonUtil.getDisplayMetrics(context);
        int dialogWidth;
        int dialogHeight;
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Configuration configuration = context.getResources().getConfiguration();
        // Landscape sizes from the height and portrait from the width: a 1080 tall landscape
        // screen gives 864 high by 1036 wide, and a 1080 wide portrait screen gives 972 wide by
        // 777 high.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogHeight = (int) (height * 0.8);
            dialogWidth = (int) (dialogHeight * 1.2);
        } else {
            dialogWidth = (int) (width * 0.9);
            dialogHeight = (int) (dialogWidth * 0.8);
        }
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(dialogWidth, dialogHeight);
        }
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setMessage(String message) {
        if (tvMsg != null) {
            tvMsg.setText(CommonUtil.filterNull(message));
        }
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(CommonUtil.filterNull(title));
        }
    }

    private void setLanguage(Context context) {
        // The stored "language" value wins; when it is missing or empty, the default locale's
        // string form, such as en_US, is used instead.
        Object crtLanguage = KKKSharePreferenceUtil.get(context, "language");
        String crtLanguageTmp = crtLanguage == null ? "" : crtLanguage.toString();
        if (TextUtils.isEmpty(crtLanguageTmp)) {
            crtLanguageTmp = String.valueOf(Locale.getDefault());
        }
        String lanCode = crtLanguageTmp;
        String countryCode = "";
        // A value with an underscore is split into language and country, so en_US becomes language
        // en and country US; without one, the whole value is the language and the country is
        // empty.
        if (crtLanguageTmp.contains("_")) {
            String[] crtLanguagArray = crtLanguageTmp.split("_");
            countryCode = crtLanguagArray[1];
            lanCode = crtLanguagArray[0];
        }
        Locale locale = new Locale(lanCode, countryCode);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // The update is made on the passed context's Resources, so later lookups through that
        // context also use this locale.
        context.getResources().updateConfiguration(configuration, null);
    }

    public void setPositiveButtonText(String text) {
        if (btnConfirm != null) {
            btnConfirm.setText(text);
        }
    }

    public void setHasCancel(boolean isVisible) {
        btnCancel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setNegativeButtonText(String text) {
        if (btnCancel != null) {
            btnCancel.setText(text);
        }
    }

    public void setNegativeButtonBackground(int resid) {
        if (btnCancel != null) {
            btnCancel.setBackgroundResource(resid);
        }
    }


    @Override
    public void onClick(View v) {
        // Buttons are told apart by id. The dialog does not dismiss itself here, so the listener
        // has to close it if needed, and with no listener a press does nothing.
        int vid = v.getId();
        if (vid == R.id.btn_dialog_confirm) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onConfirmClicked();
            }
        } else if (vid == R.id.btn_dialog_cancel) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onCancelClicked();
            }
        }
    }

    public void setIcon(int resId) {
        if (ivWarn != null) {
            ivWarn.setImageResource(resId);
        }
    }

    public void setIconVisible(boolean isVisible) {
        if(ivWarn != null){
            ivWarn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }


    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {

        void onCancelClicked();

        void onConfirmClicked();

    }

}
