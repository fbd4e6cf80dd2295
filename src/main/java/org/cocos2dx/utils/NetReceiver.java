package org.cocos2dx.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draritro.overseasdk.utils.PhoneInfoUtil;

/**
 * Registered by SystemUtils.init for connectivity changes: hands the connection state (none, wifi,
 * 2g to 5g, or another link's name) to SystemUtils.netCallback, which keeps it and tells Lua.
 */
public class NetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SystemUtils.netCallback(PhoneInfoUtil.getNet(context));
	}
}
