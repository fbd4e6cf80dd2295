package org.cocos2dx.lua;

import android.app.Application;

import com.draritro.overseasdk.CommonOverSdkManger;

/**
 * The application named in the manifest: starts the SDK's application-wide parts (APM, Adjust,
 * VK, the launch event) before any screen opens.
 */
public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CommonOverSdkManger.getInstance().initApplication(this);
	}
}
