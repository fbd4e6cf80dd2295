/*
 * Static helpers the game calls for device and system services: vibration, screen brightness
 * settings, storage paths, device and network information, URLs, clipboard, package queries and
 * APK installation. init stores the activity and registers a connectivity broadcast receiver, and
 * fini undoes both. Most helpers that need the activity check that it is set and otherwise return
 * early or return a default. The network state string is cached in mNetState, and netCallback
 * pushes each new value to a registered Lua function on the GL thread.
 */
package org.cocos2dx.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class SystemUtils {

	private static Cocos2dxActivity mActivity = null;
	private static String mNetState = "unknown";
	private static NetReceiver mNetReceiver;
	private static int mNetFunction;
	
	private static String _cacheStr = "";
	
	public static void init(Cocos2dxActivity activity) {
		mActivity = activity;
		mNetReceiver = new NetReceiver();
		mActivity.registerReceiver(mNetReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	/**
	 * Checking mActivity stops a second fini, or a fini without init, from unregistering a
	 * receiver that was never registered.
	 */
	public static void fini() {
		if (mActivity != null) {
			mActivity.unregisterReceiver(mNetReceiver);
			mNetReceiver = null;
			mActivity = null;
		}
	}

	public static void vibrateOnTime(int sec) {
		if (mActivity == null) {
			Log.v("SystemUtils", "mActivity is null, please init it.");
			return;
		}

        Vibrator vibrator = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);   
        // Seconds become milliseconds, e.g. 2 vibrates for 2000 ms.
        vibrator.vibrate(sec*1000);   
	}
	
	public static void vibrateOnPattern(long[] pattern, boolean repeat) {
		if (mActivity == null) {
			Log.v("SystemUtils", "mActivity is null, please init it.");
			return;
		}

        Vibrator vibrator = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);   
        // A repeat index of 1 loops from the second pattern entry, skipping the leading delay at
        // index 0; -1 plays the pattern once.
        vibrator.vibrate(pattern, repeat ? 1 : -1);   
	}
	
	public static int getScreenBrightnessMode() {
		if (mActivity == null) {
			Log.v("SystemUtils", "mActivity is null, please init it.");
			return 0;
		}

		int mode = 0;
		try {
			// Mode stays 0 when the setting cannot be read.
			mode = Settings.System.getInt(mActivity.getContentResolver(), "screen_brightness_mode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mode;
	}
	
	public static void setScreenBrightnessMode(int mode) {
		if (mActivity == null) {
			Log.v("SystemUtils", "mActivity is null, please init it.");
			return;
		}
		
		try {
			Settings.System.putInt(mActivity.getContentResolver(), "screen_brightness_mode", mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int getScreenBrightness() {
		if (mActivity == null) {
			Log.v("SystemUtils", "mActivity is null, please init it.");
			// 255 is returned both without an activity and when the setting cannot be read.
			return 255;
		}

		try {
			return Settings.System.getInt(mActivity.getContentResolver(), "screen_brightness");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 255;
	}
	
	public static void setScreenBrightness(int brightness) {
		if (mActivity == null) {
			Log.v("SystemUtils", "mActivity is null, please init it.");
			return;
		}

		try {
			// Writing system settings can throw, for example without permission to write settings;
			// the error is only printed.
			Settings.System.putInt(mActivity.getContentResolver(), "screen_brightness", brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The result is a JSON object, not a bare path. sdcard holds the mounted storage path, or ""
	 * when none is mounted, next to three capability flags that are always true. "" is returned
	 * only if building the JSON throws.
	 */
	public static String getSDCardPath(){
		boolean hasSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		
		String sdcard = "";
		if (hasSDCard){
			sdcard =  Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		try {
			JSONObject jo = new JSONObject();
			jo.put("sdcard", sdcard);
			jo.put("hasInstallApkFunc", true);
			jo.put("hasGetGameName", true);
			jo.put("getApiFlag", true);
			return jo.toString();
		} catch (Exception e) {
		}
		return "";
	}
	
    public static boolean createDirectory(String path) {  
        File dirFile = new File(path);  
        // An existing directory counts as success. mkdirs returns false if the path exists as a
        // file or creation fails.
        if (dirFile.isDirectory()) {  
            return true;  
        } 
        
        return dirFile.mkdirs() ? true : false;  
    }  
	
    public static String getSimOperatorName(){
    	TelephonyManager tm = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);  
    	return tm.getSimOperatorName();  
    }
    
    public static String getDeviceId(){
    	try {
			TelephonyManager tm = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);  
			String deviceID = tm.getDeviceId();  
			// A null ID and any exception, such as a missing phone-state permission, both return
			// the same fixed fallback string.
			if (deviceID == null) {
				deviceID = "000000000000000";
			}
			return deviceID;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return "000000000000000";
    }
    
    public static String getDeviceModel(){
    	return android.os.Build.MODEL;
    }
    
    public static String getOSVersion() {
    	return android.os.Build.VERSION.RELEASE;
    }
    
    public static String getNetState() {
    	return mNetState;
    }
    
    public static boolean isNetConnected() {
	    ConnectivityManager manager = (ConnectivityManager)Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo info = manager.getActiveNetworkInfo();  
	    // A network that is still connecting counts as connected; no active network gives false.
	    return info != null && info.isConnectedOrConnecting();
    }

    public static void setNetState(String state) {
    	mNetState = state;
    }

    public static void netCallback(String state) {
    	mNetState = state;
    	// A function id of 0 means none is registered. The state is cached either way.
    	if (mNetFunction > 0 && mActivity != null) {
    		mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// getNetState is read only when the runnable runs on the GL thread, so Lua
					// receives the latest cached state.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNetFunction, getNetState());
				}
			});
    	}
    }
    
    public static void addNetFunction(int function) {
    	mNetFunction = function;
    }
    
    public static void openUrl(String url){
    	if(mActivity == null){
    		return ;
    	}
		Uri uri = Uri.parse(url);   
		Intent intent=new Intent(Intent.ACTION_VIEW,uri);   
		mActivity.startActivity(intent);     	
    }
    
    public static String getMetaValue(Context context, String metaKey) {  
        Bundle metaData = null;  
        String apiKey = null;  
        // Returns null for null arguments, a package that is not found, missing meta-data, or a
        // key that is absent or not stored as a string.
        if (context == null ||  metaKey == null) {  
            return null;  
        }  
        try {  
            ApplicationInfo ai = context.getPackageManager()  
                    .getApplicationInfo(context.getPackageName(),  
                            PackageManager.GET_META_DATA);  
            if (null != ai) {  
                metaData = ai.metaData;  
            }  
            if (null != metaData) {  
                apiKey = metaData.getString(metaKey);  
            }  
        } catch (PackageManager.NameNotFoundException e) {  
  
        }  
        return apiKey;  
    }
    
    public static void chmod(String mode, String path){
        try {
            // exec starts the process without waiting for it to finish, and a failure is only
            // printed.
            Runtime.getRuntime().exec(new String[]{"chmod", mode, path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static void installApk(String path){
		// Needs init to have run, because mActivity is used without a null check. The file is
		// first made readable by others, then opened through a file URI with the APK MIME type.
		if (path == null || path.equals("")) {
			throw new IllegalArgumentException("installApk, path is empty");
		}

		SystemUtils.chmod("644", path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + path),"application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}

	public static String getExternalStorageDirectory(){
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	public static void copyToClipboard(String str){
		if (mActivity == null) return;
		
		str = str.trim();
		Log.v("SystemUtils", "copyToClipboard copy string: " + str);
		// The runnable reads the static _cacheStr when it runs, so two quick calls both copy the
		// later string.
		_cacheStr = str;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager cmb = (ClipboardManager)mActivity.getSystemService(Cocos2dxActivity.CLIPBOARD_SERVICE);
				cmb.setText(_cacheStr);
			}
		});
	}

	public static void gc() {
		System.gc();
		// Both calls only request a collection; System.gc forwards to Runtime.gc.
		Runtime.getRuntime().gc();
	}

	public static String getPkgList() {
		// Needs init to have run, because mActivity is used without a null check.
		PackageManager pm = mActivity.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
		String json = "{\"list\":[";
		// Builds the JSON by hand, with commas only between entries. For example, two apps give
		// {"list":["a","b"]} and none give {"list":[]}. A package with several launcher activities
		// appears once per activity.
		for (int i = 0; i < appList.size(); i++) {
		    ResolveInfo ri = appList.get(i);
		    String pkgName = ri.activityInfo.packageName;
		    json += "\"" + pkgName + "\"";
		    if (i < appList.size() - 1) {
		    	json +=	",";
		    }
		}
		json += "]}";
		return json;
	}
}
