/*
 * Shows a shared tips dialog with an HTML-capable message, a confirm button and an optional cancel
 * button. The constructor first applies the stored or default locale to the context's resources,
 * so the layout inflated right after it resolves its strings in that language. It then sizes the
 * window from the screen and orientation and wires both buttons. Callers set the message with
 * setContentTex and register a TipsConfirmListener, and pressing confirm closes the dialog before
 * the listener runs.
 */
package com.draritro.overseasdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;

import java.util.Locale;

/**
 * Description : 公用提示弹窗
 */
public class TipsDialog extends Dialog{
	private final String TAG = "3KSDK";

	private TipsConfirmListener confirmListener;
	private TextView content;

	public interface TipsConfirmListener {
		void onConfirm();
	}

	public TipsDialog(Context context, Boolean showTitle, Boolean showCancel) {
		super(context, R.style.KKKDialog);
		setCanceledOnTouchOutside(false);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setLanguage(context);
		setContentView(LayoutInflater.from(context).inflate(R.layout.kkk_common_tips, null));
		if (this.getWindow() != null){
			this.getWindow().setWindowAnimations(R.style.KKKDialogAnim);
			WindowManager wM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displayMetric = new DisplayMetrics();
			if (wM != null) {
				wM.getDefaultDisplay().getMetrics(displayMetric);
			}
			int mScreenWidth = displayMetric.widthPixels;
			int mScreenHeight = displayMetric.heightPixels;

			int dialogWidth;
			int dialogHeight;
			// Landscape sizes from the screen height and portrait from the width: a 1080 high
			// landscape screen gives 648 high and 777 wide, and a 1080 wide portrait screen gives
			// 756 wide and 680 high.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				// 横屏
				dialogHeight = (int) (mScreenHeight * 0.6);
				dialogWidth = (int) (dialogHeight * 1.2);
			}else {
				dialogWidth = (int) (mScreenWidth * 0.7);
				dialogHeight = (int) (dialogWidth * 0.9);
			}
			
			LogUtil.i(TAG, "tip dialog width: " + dialogWidth + "\theight: " + dialogHeight);
			this.getWindow().setLayout(dialogWidth, dialogHeight);
		}
		content = (TextView) this.findViewById(R.id.kkk_dialog_content);
		// When showTitle is false, kkk_dialog_action_rl is hidden; when it is true,
		// tv_tipdialog_title and its divider line are hidden instead.
		if (!showTitle){
			this.findViewById(R.id.kkk_dialog_action_rl).setVisibility(View.GONE);
		}else {
			this.findViewById(R.id.tv_tipdialog_title).setVisibility(View.GONE);
			this.findViewById(R.id.kkk_dialog_title_line).setVisibility(View.GONE);
		}

		// The vertical divider next to cancel is hidden with it, leaving only the confirm action.
		if (!showCancel){
			this.findViewById(R.id.kkk_dialog_action_cancle).setVisibility(View.GONE);
			this.findViewById(R.id.kkk_dialog_action_vline).setVisibility(View.GONE);
		}

		this.findViewById(R.id.kkk_dialog_action).setOnClickListener(new View.OnClickListener() { // 确认点击事件
			@Override
			public void onClick(View v) {
				// Closing comes first, so onConfirm runs after the dialog is already cancelled and
				// after any cancel listener has fired.
				if (isShowing()) {
					cancel();
				}
				if (confirmListener != null){
					confirmListener.onConfirm();
				}
			}
		});
		
		this.findViewById(R.id.kkk_dialog_action_cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					cancel();
				}
			}
		});
	}

	public void setContentTex(String tex) {
		// Null or empty text leaves the current content unchanged, and other text is parsed as
		// HTML markup.
		if (!TextUtils.isEmpty(tex)) {
			this.content.setText(Html.fromHtml(tex));
		}
	}
	
	public void setOnConfirmListener(TipsConfirmListener listener) {
		this.confirmListener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the language preference, falls back to the default locale string, and splits it at
	 * underscores: pt_BR gives language pt and country BR, while ru has no underscore and keeps an
	 * empty country. The configuration of the context's resources is changed in place, so later
	 * lookups through them use this locale as well.
	 */
	private void setLanguage(Context ctx) {
		Object obj = KKKSharePreferenceUtil.get(ctx, "language");
		String _language = obj == null ? "" : obj.toString();
		if (TextUtils.isEmpty(_language)) {
			_language = Locale.getDefault().toString();
		}
		String language = _language;
		String country_code = "";
		if (_language.contains("_")) {
			String[] ds = _language.split("_");
			country_code = ds[1];
			language = ds[0];
		}
		Locale locale = new Locale(language, country_code);
		Configuration config = ctx.getResources().getConfiguration();
		config.setLocale(locale);
		ctx.getResources().updateConfiguration(config, null);
	}
}
