/*
 * The Cocos2d-x game activity. It runs each superclass callback first, then passes lifecycle,
 * activity-result, new-intent, focus and configuration events to the SDKHelper singleton. onCreate
 * installs a MySDKInterface bound to this activity and then calls init. Permission results take a
 * different route, going straight to CommonOverSdkManger.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.draritro.overseasdk.CommonOverSdkManger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.SDKHelper;
import org.cocos2dx.utils.SystemUtils;

/**
 * The game activity. WelcomeActivity opens it through the package name used as the intent action.
 * It joins the SDK to the game: SDKHelper gets its interface here and every lifecycle call is
 * forwarded to it.
 */
public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKHelper helper = SDKHelper.getInstance();
		// setInterface comes before init, so the helper has this activity's interface before its
		// own set-up runs.
		helper.setInterface(new MySDKInterface(this));
		helper.init();
		// SystemUtils is set up after the SDK helper and is released in onDestroy.
		SystemUtils.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKHelper.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKHelper.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKHelper.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKHelper.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKHelper.getInstance().onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// SystemUtils.fini runs before the helper's onDestroy, the reverse of the order used in
		// onCreate.
		SystemUtils.fini();
		SDKHelper.getInstance().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKHelper.getInstance().onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SDKHelper.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKHelper.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Unlike the other callbacks, the permission result goes to CommonOverSdkManger rather
		// than SDKHelper.
		CommonOverSdkManger.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
