package org.cocos2dx.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered by SystemUtils.init for connectivity changes: works out the connection state and
 * hands it to SystemUtils.netCallback, which keeps it and tells Lua.
 */
public class NetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		String state;
		if (info == null || !info.isConnected()) {
			state = "none";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			state = "wifi";
		} else {
			state = "mobile";
		}
		SystemUtils.netCallback(state);
	}
}
