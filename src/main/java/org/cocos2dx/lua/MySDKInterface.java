/*
 * Bridges the Cocos2d-x Lua game to an overseas account, payment and analytics SDK by overriding
 * the SDKInterface hooks. Login, payment, role reports and share requests arrive as JSON strings,
 * become the SDK's info objects and go to CommonOverSdkManger. SDK results come back through one
 * CommonSdkCallBack and reach SDKHelper either as loginCallback status JSON or as named callToLua
 * events. The SDK is initialised only inside showLogin, which also stores that callback in
 * listener and sets mHasInvokeSdkInit, so the exit view and several lifecycle forwards depend on
 * showLogin having run first. Other Lua requests pass through invoke or invokeOnGLThread to
 * onInvoke, which dispatches them by event name.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.draritro.overseasdk.CommonOverSdkManger;
import com.draritro.overseasdk.api.CommonSdkCallBack;
import com.draritro.overseasdk.api.PermissionCallback;
import com.draritro.overseasdk.constant.StandardEventInfo;
import com.draritro.overseasdk.entry.CommonSdkChargeInfo;
import com.draritro.overseasdk.entry.CommonSdkInitInfo;
import com.draritro.overseasdk.entry.CommonSdkRoleInfo;
import com.draritro.overseasdk.entry.CommonSdkShareInfo;
import com.draritro.overseasdk.web.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.SDKHelper;
import org.cocos2dx.utils.SDKInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class MySDKInterface extends SDKInterface{
	private final String mTAG = "KKK";
	/**
	 * Set only when showLogin starts SDK initialisation and replaced on each later showLogin;
	 * until then it is null, and onBackKeyClicked passes it on as it stands.
	 */
	private CommonSdkCallBack listener;
	private Boolean mNeedCallToLua = false;
	/**
	 * Turns true inside showLogin just before initCommonSdk and is never reset; the
	 * activity-result, new-intent, focus and configuration forwards check it so they reach the SDK
	 * only after initialisation was requested.
	 */
	private Boolean mHasInvokeSdkInit = false;

	public MySDKInterface(Cocos2dxActivity activity)
	{
		super(activity);
	}

	@Override
	protected void showExitAlert(final String msg)
	{
		try
		{
			// msg must be a JSON object with string fields title and content; if either is missing
			// or msg is not JSON, the exception is printed and no dialog appears.
			JSONObject jsInfo = new JSONObject(msg);
			// The dialog is not cancelable, so the back key or an outside tap cannot close it;
			// only the two buttons do.
			new AlertDialog.Builder(activity)
			.setTitle(jsInfo.getString("title"))
			.setCancelable(false)
			.setMessage(jsInfo.getString("content"))
			.setPositiveButton("确定" , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming ends the game through onExitGame, the same exit used by the SDK
					// exit view.
					onExitGame();
				}
			})
			.setNeutralButton("取消" , new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create().show();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void init() {
		// Nothing is done here; the SDK is initialised later, inside showLogin.
		Log.w(mTAG, "no need to sdk init");
	}

	@Override
	protected void initSdk() {
		// Reports success to the game at once without calling the SDK, so the Lua side can go on
		// to request login.
		SDKHelper.getInstance().initCallback("success");
	}

	@Override
	protected void showLogin()
	{
		Log.w(mTAG, "showLogin");
		// These init settings are fixed constants, passed unchanged on every call.
		ServerConfig.setServerFlag(2);
		final CommonSdkInitInfo backNetInfo = new CommonSdkInitInfo();
		backNetInfo.setLocation(1);
		backNetInfo.setLandScape(false);
		backNetInfo.setDebug(false);
		// These product ids are handed to the SDK as listProductIds; the product id used by doPay
		// comes from the Lua payload, not from this list.
		List<String> skuList = new ArrayList<String>();
		skuList.add("com.garvalio.unitedfront.60");
		skuList.add("com.garvalio.unitedfront.300");
		skuList.add("com.garvalio.unitedfront.980");
		skuList.add("com.garvalio.unitedfront.1980");
		skuList.add("com.garvalio.unitedfront.3280");
		skuList.add("com.garvalio.unitedfront.6480");
		skuList.add("com.garvalio.unitedfront.120");
		skuList.add("com.garvalio.unitedfront.600");
		backNetInfo.listProductIds = skuList;
		// Set before initCommonSdk so lifecycle events arriving during initialisation are already
		// forwarded.
		mHasInvokeSdkInit = true;
		// The callback is stored in listener in the same expression, so the exit view opened from
		// onBackKeyClicked reports to this same object.
		CommonOverSdkManger.getInstance().initCommonSdk(activity, backNetInfo, listener = new CommonSdkCallBack(){
 			@Override
			public void onLoginFinish(String ret, int retCode) {
				Log.v("mTAG", "loginOnFinish, retCode = " + ret);
				Log.v("mTAG", "loginOnFinish, msg = " + ret);
				// Codes 0 and 1 carry the login JSON; user_id is copied to userId, keeping all
				// other fields, before the whole object goes to loginCallback. Example:
				// {"user_id":"42"} becomes {"user_id":"42","userId":"42"}.
				if(retCode == 0 || retCode == 1)
				{
					try
					{
						JSONObject jsLoginInfo = new JSONObject(ret);
						jsLoginInfo.put("userId", jsLoginInfo.getString("user_id"));

						SDKHelper.getInstance().loginCallback(jsLoginInfo.toString());
					}
					catch (JSONException e)
					{
						// A body that is not JSON or lacks user_id is reported as status -2; code
						// 2 maps to -3 and any other code to -1.
						SDKHelper.getInstance().loginCallback("{\"statusCode\":\"-2\"}");
					}
				}
				else if(retCode == 2)
				{
					Log.i("SDK", "loginOnFinish, ret code = 2");
					SDKHelper.getInstance().loginCallback("{\"statusCode\":\"-3\"}");
				}
				else
				{
					Log.i("SDK", "loginOnFinish, ret code = " + retCode);
					SDKHelper.getInstance().loginCallback("{\"statusCode\":\"-1\"}");
				}
			}

			@Override
			public void onInitFinish(String initRet, int retCode) {
				Log.v("mTAG","initOnFinish "+initRet+""+retCode);

				System.out.println(initRet);
				// A failed init goes through loginCallback as status -4, the same channel as login
				// results, so the game hears of it while waiting for login; a zero code sends
				// nothing.
				if (retCode != 0){
					//不允许进入游戏
					SDKHelper.getInstance().loginCallback("{\"statusCode\":\"-4\"}");
				}
			}

			@Override
			public void onExitViewFinish(String s, int i) {
				Log.i("mTAG", "exitViewOnFinish");
				// Only a zero result exits; any other code leaves the game running.
				if (i != 0) {
					return;
				} else {
					onExitGame();
				}
			}

			@Override
			public void onChargeFinish(String s, int i) {

				// Charge results are only logged; nothing is passed on to the game from here.
				Log.i("mTAG", "chargeOnFinish");

			}

			@Override
			public void onSpecialFinish(String s, int i) {
				// This and the following SDK notices reach Lua as named events carrying an empty
				// JSON object; the string and code from the SDK are not forwarded.
				JSONObject jInfo = new JSONObject();

				SDKHelper.getInstance().callToLua("fantiOnSpecialFinish", jInfo.toString());
			}

			@Override
			public void onChangeLanguageFinish(String s, int i) {
				JSONObject jInfo = new JSONObject();

				SDKHelper.getInstance().callToLua("fantiLangChange", jInfo.toString());
			}

			@Override
			public void bindAccountFinish(String s, int i) {

				JSONObject jInfo = new JSONObject();

				SDKHelper.getInstance().callToLua("fantiOnBind", jInfo.toString());

			}

			@Override
			public void changeAccountFinish(String s, int i) {
				JSONObject jInfo = new JSONObject();

				SDKHelper.getInstance().callToLua("fantiOnSwitch", jInfo.toString());
			}

			@Override
			public void switchServer() {
				JSONObject jInfo = new JSONObject();

				SDKHelper.getInstance().callToLua("fantiOnSwitchServer", jInfo.toString());
			}

			@Override
			public void onShareFinish(String s, int i) {
				JSONObject jInfo = new JSONObject();
				SDKHelper.getInstance().callToLua("fantiOnShareFinish", jInfo.toString());

			}
		});
	}
	
	@Override
	protected void showReLogin()
	{
		Log.d(mTAG,"showReLogin");
		// Runs the full showLogin again, which calls initCommonSdk once more and replaces
		// listener.
		showLogin();
	}
	
	@Override
	protected String getUserAge()
	{
		// A fixed age is returned on every call.
		String ret = "30";
		
		return ret;
	}

	@Override
	protected void doPay(String info)
	{
		Log.w(mTAG,"doPay, payData : " + info);

		try
 		{
			 CommonSdkChargeInfo chargeInfo = new CommonSdkChargeInfo();
			 // info must hold every key read below, or a JSONException stops the charge before it
			 // starts. roleLevel is read as a string and parsed, so a non-numeric value throws
			 // NumberFormatException, which this catch does not handle.
			 JSONObject jsonObject = new JSONObject(info);
			 chargeInfo.setServerId(jsonObject.getString("serverId"));
			 chargeInfo.setServerName(jsonObject.getString("serverName"));
			 chargeInfo.setRoleId(jsonObject.getString("roleId"));
			 chargeInfo.setRoleName(jsonObject.getString("roleName"));
			 chargeInfo.setRoleLevel(Integer.parseInt(jsonObject.getString("roleLevel")));
			 chargeInfo.setVipLevel(jsonObject.getString("vipLevel"));
			 chargeInfo.setLastMoney(jsonObject.getString("lastMoney"));
			 // amount is read as an int, while payment type and currency are fixed values.
			 chargeInfo.setAmount(jsonObject.getInt("amount"));
			 chargeInfo.setPayType("Google");
			 chargeInfo.setAmountType("USD");
			 chargeInfo.setProductId(jsonObject.getString("hwProId"));
			 chargeInfo.setProductName(jsonObject.getString("proName"));
			 chargeInfo.setDes(jsonObject.getString("desc"));
			 chargeInfo.setCallBackInfo(jsonObject.getString("cpUserInfo"));
			 chargeInfo.setCallbackURL(jsonObject.getString("callBackUrl"));
			 CommonOverSdkManger.getInstance().charge(activity, chargeInfo);
		}
 		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected String getChannelID()
	{
		// Both SDK ids must be integer strings. They are packed as (platform + 1) * 10000 +
		// channel: platform 3 with channel 25 gives 4 * 10000 + 25 = 40025, and platform 0 with
		// channel 25 gives 10025, so the platform part is never zero.
		Integer internalChannel = Integer.valueOf(CommonOverSdkManger.getInstance().getKKKPlatformId(activity));
		Integer dispatchChannel = Integer.valueOf(CommonOverSdkManger.getInstance().getKKKChannelId(activity));

		return String.valueOf((internalChannel + 1) * 10000 + dispatchChannel);
	}
	
	@Override
	protected String getKKKChanleId()
	{
		// Returns the SDK platform id as is, the same value getChannelID uses for its first part.
		return CommonOverSdkManger.getInstance().getKKKPlatformId(activity);
	}

	@Override
	protected String getKKKDispatchId()
	{
		// Returns the SDK channel id as is, the value getChannelID adds as its last part.
		return CommonOverSdkManger.getInstance().getKKKChannelId(activity);
	}

	@Override
	protected String getPlatform()
	{
		String ret = "wdsm";
		return ret;
	}

	@Override
	protected String getGameInfo()
	{
		Log.v("jufeng", "getGameInfo!!");
		// A fixed JSON string of game fields, returned unchanged on every call.
		String ret = "{\"appId\":\"YOUR_APP_ID\",\"appKey\":\"YOUR_APP_KEY\",\"gameId\":\"1\",\"gameName\":\"wdsm\",\"secret\":\"YOUR_APP_SECRET\"}";
		return ret;
	}

	@Override
	protected String getApiFlag()
	{
		Log.v("jufeng", "getApiFlag");
		// A fixed JSON object of feature names, each set to true, returned unchanged to the
		// caller.
		String apiFlag = "{\"getGameInfo\":true, \"getUserAge\":true, \"getPkgList\":true, \"goGmPage\":true, \"getKKKChanleId\":true, \"getDeviceId\":true, \"setStrPartyId\":true, \"checkBindPhone\":true, \"showPersonView\":true, \"recordPermission\":true, \"fantiShare\":true, \"playVideo\":true, \"gameResInit\":true, \"bit64\":true}";
		Log.v("jufeng", "apiFlag = " + apiFlag);
		
		return apiFlag;
	}

	@Override
	protected boolean isHasSwitchAccount()
	{
		return true;
	}

	@Override
	protected boolean isHasPlatform()
	{
		return true;
	}

	@Override
	protected void logout()
	{
	}
	
	@Override
	protected void checkBindPhone()
	{
		Log.v("Jufeng", "checkBindPhone");
	}
	
	@Override
	protected void showBindPhoneView()
	{
		Log.v("Jufeng", "showBindPhoneView");
	}
	
	@Override
	protected void showPersonView() 
	{
		Log.v("Jufeng", "showPersonView");
	}
	@Override
	protected void goGmPage(String arg1) 
	{
	}
	
	@Override
	protected void showToolBar(int pos) 
	{
	}

	@Override
	protected void putPlayerData(String msg, int type) {

		Log.w("jufeng","putPlayerData playerData:"+msg + ",putType:" + type);
		try {
			JSONObject jsonObject = new JSONObject(msg);
			CommonSdkRoleInfo info = new CommonSdkRoleInfo();
			info.setRoleId(jsonObject.getString("roleId"));
			// roleName is optional and becomes an empty string when absent; roleId, roleLevel,
			// serverId, serverName and userMoney are required, and roleLevel must parse as an
			// integer.
			if(jsonObject.has("roleName"))
			{
				info.setRole_name(jsonObject.getString("roleName"));

			}
			else
			{
				info.setRole_name("");
			}

			info.setRole_level(Integer.valueOf(jsonObject.getString("roleLevel")));
			info.setServer_id(jsonObject.getString("serverId"));
			info.setServer_name(jsonObject.getString("serverName"));
			info.setBalance(jsonObject.getString("userMoney"));

			// Any type other than 1, 2 or 3 parses the data but reports nothing to the SDK.
			if(type == 1){//创建角色
				CommonOverSdkManger.getInstance().roleAdd(activity,info);
			}else if(type == 2){//进入游戏
				CommonOverSdkManger.getInstance().roleLogin(activity,info);
			}else if(type == 3){//角色升级
				CommonOverSdkManger.getInstance().roleUpgrade(activity,info);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onBackKeyClicked()
	{
		// Uses the callback stored by showLogin, so the exit view's result arrives in
		// onExitViewFinish.
		CommonOverSdkManger.getInstance().showExitView(activity,listener);
	}

	@Override
	protected void showUserCenter()
	{
		Log.v(mTAG, "showUserCenter");
	}

	@Override
	protected void onExitGame()
	{
		// Both exit paths, the confirm dialog and the SDK exit view, end here by finishing the
		// activity.
		activity.finish();
	}

	@Override
	protected void onResume()
	{
		// The game is told of resume before the SDK; onPause uses the reverse order, SDK first,
		// then the game.
		SDKHelper.getInstance().resumeCallback();
		CommonOverSdkManger.getInstance().onResume(activity);
	}
	@Override
	protected void onStop()
	{
		CommonOverSdkManger.getInstance().onStop(activity);
	}

	@Override
	protected void onPause()
	{
		CommonOverSdkManger.getInstance().onPause(activity);
		SDKHelper.getInstance().pauseCallback();
	}

	@Override
	protected void onDestroy()
	{
		// The SDK is released before System.exit(0) ends the whole process, so nothing after this
		// call runs.
		CommonOverSdkManger.getInstance().doRelease(activity);
		System.exit(0);
	}

	@Override
	protected void onStart()
	{
		CommonOverSdkManger.getInstance().onStart(activity);
	}

	@Override
	protected void onRestart()
	{
		CommonOverSdkManger.getInstance().onRestart(activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forwarded only after showLogin has requested initialisation; the three handlers below
		// use the same check.
		if(mHasInvokeSdkInit)
		{
			CommonOverSdkManger.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent newIntent)
	{
		if(mHasInvokeSdkInit)
		{
			CommonOverSdkManger.getInstance().onNewIntent(newIntent);
		}
	}

	@Override
	protected void onWindowFocusChanged(boolean hasFocus)
	{
		if(mHasInvokeSdkInit)
		{
			CommonOverSdkManger.getInstance().onWindowFocusChange();
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		if(mHasInvokeSdkInit)
		{
			CommonOverSdkManger.getInstance().onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void invokeOnGLThread(final String params)
	{
		try
		{
			// params must be a JSON object with an event string and a params object; the result of
			// onInvoke is dropped here, while invoke hands it back.
			final JSONObject jsInfo = new JSONObject(params);
			this.onInvoke(jsInfo.getString("event"), jsInfo.getJSONObject("params"));
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected String invoke(final String params)
	{
		try
		{
			final JSONObject jsInfo = new JSONObject(params);
			return this.onInvoke(jsInfo.getString("event"), jsInfo.getJSONObject("params"));
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// Malformed input yields an empty string, the same value onInvoke returns for every
			// event.
			return "";
		}
	}

	/**
	 * Dispatches by exact event name; unknown names do nothing. Any exception from a handler,
	 * including a missing key, is logged with the event name and swallowed, so the caller always
	 * gets an empty string.
	 */
	protected String onInvoke(String event, JSONObject jsonParams) throws JSONException
	{
		try {
			if (event.equals("setLang")) {
				this.fantiSetLang(jsonParams);
			} else if (event.equals("fantiEvent")) {
				this.fantiEvent(jsonParams);
			} else if (event.equals("fantiStandardEvent")) {
				this.fantiStandardEvent(jsonParams);
			} else if (event.equals("fantiAdjustEvent")) {
				this.fantiAdjustEvent(jsonParams);
			} else if (event.equals("fantiAdjustRevenueEvent")) {
				this.fantiAdjustRevenueEvent(jsonParams);
			} else if (event.equals("fantiShowFAQ")) {
				this.fantiShowFAQ(jsonParams);
			} else if (event.equals("fantiShowSetting")) {
				this.fantiShowSetting(jsonParams);
			} else if (event.equals("fantiControlFlowView")) {
				this.fantiControlFlowView(jsonParams);
			} else if (event.equals("checkRecordAudio")) {
				this.checkRecordAudioPermissions(jsonParams);
			} else if (event.equals("fantiLoadSucceed")) {
				this.fantiLoadSucceed(jsonParams);
			} else if (event.equals("fantiShareByImage")) {
				this.fantiShareByImage(jsonParams);
			} else if (event.equals("fantiShareByUrl")) {
				this.fantiShareByUrl(jsonParams);
			} else if (event.equals("fantiGoogleAchievement")) {
				this.fantiGoogleAchievement(jsonParams);
			} else if (event.equals("fantiGameResInitStart")) {
				this.fantiGameResInitStart(jsonParams);
			} else if (event.equals("fantiGameResInitFinish")) {
				this.fantiGameResInitFinish(jsonParams);
			} else if (event.equals("fantiGameLoginSuccess")) {
				this.fantiGameLoginSuccess(jsonParams);
			} else if (event.equals("fantiSetPingDomain")) {
				this.fantiSetPingDomain(jsonParams);
			}
		} catch (Exception e) {
			Log.i("Event", "onInvoke exception, event = " + event);
		}

		return "";
	}
	
	/**
	 * 设置语言
	 */
	protected void fantiSetLang(final JSONObject jsonParams) throws JSONException
	{
		String lang = jsonParams.getString("lang");

		CommonOverSdkManger.getInstance().changeLanguage(activity, lang);
	}
	
	/**
	 * 打事件log
	 */
	protected void fantiEvent(final JSONObject jsonParams) throws JSONException
	{
		// The name is logged with event type 0 and an empty Bundle; value must be present, since
		// getString throws otherwise, but it is not sent.
		String name = jsonParams.getString("name");
		jsonParams.getString("value");

		CommonOverSdkManger.getInstance().logEvent(activity,0,name,new Bundle());
	}
	
	/**
	 * 打统计log
	 */
	protected void fantiStandardEvent(final JSONObject jsonParams) throws JSONException
	{
		// Every type other than 8 is logged with an empty StandardEventInfo.
		int type = jsonParams.getInt("type");
		StandardEventInfo eventInfo = new StandardEventInfo();
		// 8 = 购买事件，带金额
		if (type == 8) {
			double amountValue = jsonParams.getDouble("amount");
			eventInfo.setPrice(amountValue);
			eventInfo.setCurrency("USD");
		}
		CommonOverSdkManger.getInstance().logStandardEvent(activity,type,eventInfo);
	}
	
	/**
	 * Adjust
	 */
	protected void fantiAdjustEvent(final JSONObject jsonParams) throws JSONException
	{
		String name = jsonParams.getString("name");
		// Only the event name is sent; the parameters argument is null.
		CommonOverSdkManger.getInstance().logAdjustEvent(activity, name, null);
	}
	
	/**
	 * Adjust pay
	 */
	protected void fantiAdjustRevenueEvent(final JSONObject jsonParams) throws JSONException
	{
		String name = jsonParams.getString("name");
		double amountValue = jsonParams.getDouble("amount");
		// The amount is sent as revenue in USD with an empty Bundle.
		CommonOverSdkManger.getInstance().logAdjustRevenue(activity, name, amountValue, "USD", new Bundle());
	}

	/**
	 * Opens the SDK help centre; the params are not read.
	 */
	protected void fantiShowFAQ(final JSONObject jsonParams) throws JSONException
	{
		CommonOverSdkManger.getInstance().showHelpCenter(activity);
	}
	
	protected void fantiShowSetting(final JSONObject jsonParams) throws JSONException
	{
		CommonOverSdkManger.getInstance().showPersonView(activity);
	}
	
	protected void fantiControlFlowView(final JSONObject jsonParams) throws JSONException
	{
	}
	
	/**
	 * 录音权限
	 */
	private String checkRecordAudioPermissions(final JSONObject jsonParams) throws JSONException{
		// The result comes back asynchronously: Lua receives recordAudioPermission with 1 when
		// granted and 0 when denied. The empty return value is not used by onInvoke.
		final String[] mPermissions = new String[]{
				Manifest.permission.RECORD_AUDIO
		};

		CommonOverSdkManger.getInstance().checkPermissions(activity,
				mPermissions,
				false, new PermissionCallback()
				{
					@Override
					public void onPermissionGranted()
					{
						SDKHelper.getInstance().callToLua("recordAudioPermission", "1");
					}

					@Override
					public void onPermissionDenied()
					{
						SDKHelper.getInstance().callToLua("recordAudioPermission", "0");
					}
				});

        return "";
	}


	protected void fantiLoadSucceed(final JSONObject jsonParams) throws JSONException
	{
		CommonOverSdkManger.getInstance().loadSucceed(activity);
	}


    /**
     * 将分享图片解密复制为 *_pure 文件，返回其路径
     */
    private String copyShareImage(String inputFilePath)
    {
        String outputFilePath = "";
        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            // Asset paths are mapped under external storage with the assets/ prefix dropped; other
            // paths stay where they are. Either way _pure is put before the extension, e.g.
            // assets/share/a.png becomes <external>/share/a_pure.png and /data/x/b.jpg becomes
            // /data/x/b_pure.jpg.
            if(inputFilePath.startsWith("assets"))
            {
                outputFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + inputFilePath.substring("assets/".length());
            }
            else
            {
                outputFilePath = inputFilePath;
            }

            String oldName = "";
            int fileNamePos = outputFilePath.lastIndexOf(".");
            String fileTail = outputFilePath.substring(fileNamePos + 1);
            outputFilePath = outputFilePath.substring(0, fileNamePos) + "_pure." + fileTail;

            File oldFile = new File(outputFilePath);
            // An existing non-empty copy is reused as it is, so later shares of the same image
            // skip the read and the write.
            if(!oldFile.exists() || oldFile.length() == 0)
            {
                int pos = outputFilePath.lastIndexOf("/");
                // The parent folder is the part of the path before its last slash, created if
                // absent before the copy is opened.
                String newFloderName = outputFilePath.substring(0, pos);

                File file = new File(newFloderName);
                if (!file.exists())
                {

                    file.mkdirs();

                }

                if(inputFilePath.startsWith("assets"))
                {
                    // Assets are opened by their path relative to the asset root.
                    oldName = inputFilePath.substring("assets/".length());

                    is = activity.getAssets().open(oldName);
                }
                else
                {
                    is = new FileInputStream(inputFilePath);
                }
                fos = new FileOutputStream(oldFile);
                byte[] buffer = new byte[1024];
                int length = -1;
                String key = "$d,i@a;n.j*u#";
                // The key index wraps at 13, the length of the key string.
                short keyLength = 13;
                int count = 0;
                while ((length = is.read(buffer)) != -1) {
                    // 仅对首块的前 50 字节做异或还原
                    if (count == 0) {
                        int reverseNumber = 50;
                        int keyCount = 0;
                        // Each of the 50 bytes is XORed with the next key character, the index
                        // running 0 to 12 and back to 0, so byte 13 uses the first character
                        // again.
                        for (int temp = 0; temp < reverseNumber; temp++) {
                            byte b = buffer[temp];
                            b ^= key.charAt(keyCount);
                            keyCount = (++keyCount) % keyLength;
                            buffer[temp] = b;
                        }
                    }
                    count++;
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                is.close();
                fos.close();
            }
        }
        catch (Exception e)
        {
            Log.i("jufeng",e.getMessage());
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            // A partly written copy would be taken for a finished one next time.
            if (fos != null) new File(outputFilePath).delete();
        }

        // The computed path is returned even when copying failed, so the share still points at it.
        return outputFilePath;
    }

	/**
	 * FbShare 图片
	 */
	protected void fantiShareByImage(final JSONObject jsonParams) throws JSONException
	{
		Log.i("jufeng", "fantiShareFbByImage!!!");

		// type picks the share platform: 1 and unknown values map to 1, 2 maps to 3 and 3 maps to
		// 2. Share type 2 marks an image share, while fantiShareByUrl uses 1.
		int type = jsonParams.getInt("type");
		String title = jsonParams.getString("title");
		String url = jsonParams.getString("url");
		String desc = jsonParams.getString("desc");
		// All five keys must exist; empty values are then left unset on shareInfo rather than sent
		// as empty text.
		String imagePath = jsonParams.getString("imagePath");

		CommonSdkShareInfo shareInfo = new CommonSdkShareInfo();
		shareInfo.setShareType(2);
		switch (type) {
			case 1:
				shareInfo.setSharePlatform(1);
				break;
			case 2:
				shareInfo.setSharePlatform(3);
				break;
			case 3:
				shareInfo.setSharePlatform(2);
				break;
			default:
				shareInfo.setSharePlatform(1);
				break;
		}

		if(imagePath != null && !imagePath.isEmpty())
		{
			List<String> listFileUri = new ArrayList<String>();
            // The SDK gets the path of the restored _pure copy, not the original image.
            imagePath = copyShareImage(imagePath);
			listFileUri.add(imagePath);
			shareInfo.setImageFileUris(listFileUri);
		}
		if(url != null && !url.isEmpty())
		{
			shareInfo.setContentURL(url);
		}
		if(title != null && !title.isEmpty())
		{
			shareInfo.setContentTitle(title);
		}
		if(desc != null && !desc.isEmpty())
		{
			shareInfo.setContentDescription(desc);
		}

        CommonOverSdkManger.getInstance().share(activity, shareInfo);
	}
	
	/**
	 * FbShare Url
	 */
	protected void fantiShareByUrl(final JSONObject jsonParams) throws JSONException
	{
		Log.i("jufeng", "fantiShareFbByUrl!!!");

		// Same platform mapping as fantiShareByImage; here url and title are set even when empty.
		int type = jsonParams.getInt("type");
		String title = jsonParams.getString("title");
		String url = jsonParams.getString("url");

		CommonSdkShareInfo shareInfo = new CommonSdkShareInfo();
		shareInfo.setShareType(1);
		switch (type) {
			case 1:
				shareInfo.setSharePlatform(1);
				break;
			case 2:
				shareInfo.setSharePlatform(3);
				break;
			case 3:
				shareInfo.setSharePlatform(2);
				break;
			default:
				shareInfo.setSharePlatform(1);
				break;
		}

		shareInfo.setContentURL(url);
		shareInfo.setContentTitle(title);

        CommonOverSdkManger.getInstance().share(activity, shareInfo);
	}

	protected void fantiGoogleAchievement(final JSONObject jsonParams) throws JSONException
	{
		Log.i("jufeng", "fantiGoogleAchievement!!!");

		// type 1 unlocks an achievement, 2 increments it by step, 3 connects to Google Play Games;
		// other values do nothing.
		int type = jsonParams.getInt("type");

		switch (type) {
			case 1:
				Log.i("jufeng", "unlockGoogleAchievement!!!");
				String achievement = jsonParams.getString("achievement");
				CommonOverSdkManger.getInstance().unlockGoogleAchievement(activity, achievement);
				break;
			case 2:
				Log.i("jufeng", "incrementGoogleAchievement!!!");
				String achievement2 = jsonParams.getString("achievement");
				int step = jsonParams.getInt("step");
				CommonOverSdkManger.getInstance().incrementGoogleAchievement(activity, achievement2, step);
				break;
			case 3:
				Log.i("jufeng", "connectPlayGame!!!");
				CommonOverSdkManger.getInstance().connectPlayGame();
				break;
			default:
				break;
		}
	}

	protected void fantiGameResInitStart(final JSONObject jsonParams) throws JSONException
	{
		// This and the next two handlers forward game milestones to the SDK without reading any
		// params.
		CommonOverSdkManger.getInstance().onGameInitStart(activity);
	}

	protected void fantiGameResInitFinish(final JSONObject jsonParams) throws JSONException
	{
		CommonOverSdkManger.getInstance().onGameInitFinish(activity);
	}

	protected void fantiGameLoginSuccess(final JSONObject jsonParams) throws JSONException
	{
		CommonOverSdkManger.getInstance().onGameLoginSuccess(activity);
	}

	protected void fantiSetPingDomain(final JSONObject jsonParams) throws JSONException
	{
		// The list value is sent as one domain entry without splitting; domains are set before
		// diagnoseNetwork so the check uses them.
		String list = jsonParams.getString("list");

		List<String> listDomain = new ArrayList<String>();
		listDomain.add(list);
		CommonOverSdkManger.getInstance().setPingDomain(listDomain);
		CommonOverSdkManger.getInstance().diagnoseNetwork(activity);
	}
}
