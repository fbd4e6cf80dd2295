/*
 * Entry screen that asks the overseas SDK manager for external-storage read and write permission,
 * then opens the game activity and closes itself. Permission and activity results are logged and
 * forwarded to the same manager. On denial, the same check is issued again, so within this class
 * the game starts only from the grant callback.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.draritro.overseasdk.CommonOverSdkManger;
import com.draritro.overseasdk.api.PermissionCallback;

import java.util.Arrays;

public class WelcomeActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goInit();
	}

	private SharedPreferences settings;
	private void goInit() {
		String[] mPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"};
		// The callback is also stored in the field so the denial branch can pass the same instance
		// back into checkPermissions.
		CommonOverSdkManger.getInstance().checkPermissions(this, mPermissions, callback = new PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				Log.i("Welcome", "onPermissionGranted");
				goGameActivity();
			}

			@Override
			public void onPermissionDenied() {
				Log.i("Welcome", "onPermissionDenied");
				CommonOverSdkManger.getInstance().checkPermissions(WelcomeActivity.this, mPermissions, callback);
			}
		});
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i("Welcome", "onRequestPermissionsResult: "+ requestCode+"\t->permissions: "+Arrays.toString(permissions)+ "\t->result: "+ Arrays.toString(grantResults));
		CommonOverSdkManger.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Welcome", "onActivityResult: "+ requestCode+"\tresultCode: "+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		CommonOverSdkManger.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	private PermissionCallback callback;
	public void goGameActivity(){
		String packgeName = this.getPackageName();
		// The action string is the app's own package name, so the intent resolves to whichever
		// activity declares that action in its filter.
		Intent intent = new Intent(packgeName);
		startActivity(intent);
		// finish removes the welcome screen from the back stack, so Back does not return to it.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
