/*
 * Carries one share request, read from the intent extra data, to VK and finishes once an outcome
 * is known. If the VK classes are absent or the token lookup throws a NullPointerException, it
 * just finishes. Without a token or login it starts VK login, and onActivityResult shares after
 * users.get. When already logged in, it may first ask for storage reading and then shares either
 * right away or in onRequestPermissionsResult. VKShareManager reports back through the
 * ShareCallBack methods, and each of them forwards to the inherited shareListener and finishes.
 */
package com.draritro.overseasdk.vk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.activity.KKKBaseShareActivity;
import com.draritro.overseasdk.entry.CommonSdkShareInfo;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

public class VKShareActivity extends KKKBaseShareActivity implements VKShareManager.ShareCallBack {
	private String TAG = "3KSDK";
	private CommonSdkShareInfo shareInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		shareInfo = getIntent().getParcelableExtra("data");
		VKAccessToken accessToken;
		try {
			accessToken = VKAccessToken.currentToken();
		} catch (NoClassDefFoundError e){
			ToastUtil.showShortToast(getString(R.string.kkk_common_unsupported_share_method));
			LogUtil.i(TAG, "未集成VK依赖");
			finish();
			return;
		}catch (NullPointerException e){
			e.printStackTrace();
			LogUtil.e(TAG, "未初始化");
			finish();
			return;
		}

		if (accessToken == null || !VKSdk.isLoggedIn()){
			// The login result arrives in onActivityResult, which starts the share once login
			// succeeds.
			VKSdk.login(this, VKScope.PHOTOS, VKScope.AUDIO, VKScope.VIDEO, VKScope.WALL);
		}else {
			// Only this branch turns keep-screen-on on, while onDestroy clears it either way.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			//请求权限(因为直接分享的是图片URI类型，需要读取权限)
			// While the permission is asked, the share waits for the answer.
			if (!requestPermission()) {
				share();
			}
		}
	}

	private void share(){
		VKShareManager shareManager = VKShareManager.getInstance();
		// The manager is a singleton holding a single callback, so this activity replaces any
		// earlier one. It is set before share so that even the immediate unsupported type error
		// reaches it.
		shareManager.setCallBack(this);
		shareManager.share(this, shareInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume");
	}

	/**
	 * 请求读取权限; true when the permission is asked for
	 */
	private boolean requestPermission() {
		// Below API 23 storage permission comes with installation, so nothing is asked and false
		// is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
				// Request code 0 is the one onRequestPermissionsResult checks before sharing.
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// VKSdk.onActivityResult returns false for results that are not VK login results, and only
		// those go on to super.
		if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
			@Override
			public void onResult(VKAccessToken res) {
				LogUtil.i(TAG, "login success: " + res.userId); // 登录成功
				// Sharing starts only after users.get completes. A cancelled login ends the share as
				// cancelled, another login error as an error.
				new VKRequest("users.get", VKParameters.from(VKApiConst.FIELDS, ""))
						.executeWithListener(new VKRequest.VKRequestListener() { // 获取用户信息
							@Override
							public void onComplete(VKResponse response) {
								super.onComplete(response);
								LogUtil.i(TAG, "获取登录信息: " + response.json.toString());
								share();
							}
						});
			}

			@Override
			public void onError(VKError error) {
				LogUtil.e(TAG, "login error: " + error.errorMessage);
				if (error.errorCode == VKError.VK_CANCELED) {
					onShareCancel();
				} else {
					onShareError(error);
				}
			}
		})) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onShareSuccess() {
		LogUtil.i(TAG, "分享成功");
		if (shareListener != null){
			shareListener.onShareSuccess();
		}
		finish();
	}

	@Override
	public void onShareCancel() {
		LogUtil.e(TAG, "取消分享");
		if (shareListener != null){
			shareListener.onShareCancel();
		}
		finish();
	}

	@Override
	public void onShareError(VKError error) {
		// The try block keeps an error without apiError from stopping the report: the log line
		// then throws, and the exception is only printed.
		try {
			LogUtil.e(TAG, "分享错误: " + error.apiError.errorMessage);
		} catch (Exception e){
			e.printStackTrace();
		}

		if (shareListener != null){
			// The apiError message is preferred, with the error's own message as fallback; for the
			// video type from VKShareManager this is unsupported share type --> video.
			shareListener.onShareError(new Exception(error.apiError != null ? error.apiError.errorMessage : error.errorMessage));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The share waits for this answer. A link, or a file the app can read without the
		// permission, is still shared when it is denied.
		if (requestCode == 0){
			share();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
