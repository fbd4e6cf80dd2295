/*
 * Abstract base for a platform SDK adapter bound to the game's Cocos2dxActivity. Subclasses
 * implement initialisation, activity lifecycle and result hooks, payment, account and login
 * screens, player data reporting and exit handling. A few optional hooks here supply defaults. The
 * only state kept is the activity and the last charge amount.
 */
package org.cocos2dx.utils;

import android.content.Intent;
import android.content.res.Configuration;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class SDKInterface {
	public SDKInterface(Cocos2dxActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Public so callers outside the hierarchy can record the amount. Subclasses read it back
	 * through getLastChargeNum, and it stays 0 until set.
	 */
	public void setLastCargeNum(int lastCargeNum){
		this.mLastCargeNum = lastCargeNum;
	}
	
	protected int getLastChargeNum(){
		return this.mLastCargeNum;
	}
	
	private int mLastCargeNum = 0; //充值金额
	protected Cocos2dxActivity activity;
	//初始化
	protected abstract void init();

	//SDK初始化
	protected abstract void initSdk();

	protected abstract void onStart();
	
	protected abstract void onResume();
	
	protected abstract void onPause();
	
	protected abstract void onStop();
	
	protected abstract void onRestart();

	protected abstract void onDestroy();
	
	//充值
	protected abstract void doPay(String payInfo);

	protected abstract void onNewIntent(Intent intent);

	protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	protected abstract String getPlatform();
	
	/**
	 * This default of true, like isHasSwitchAccount's, applies unless a subclass overrides it.
	 */
	protected boolean isHasPlatform(){
		return true;
	}
	
	protected abstract String getChannelID();
	
	protected abstract String getKKKDispatchId();

	protected abstract String getKKKChanleId();

	/**
	 * Generic string-in, string-out hook; a subclass that does not override it returns an empty
	 * string.
	 */
	protected String invoke(String params){
		return "";
	}
	
	protected boolean isHasSwitchAccount(){
		return true;
	}
	
	//切换账号
	protected abstract void logout();

	//显示登陆 没有界面则null
	protected abstract void showLogin();

	//显示重新登陆页面
	protected abstract void showReLogin();
	
	protected abstract void checkBindPhone();
	
	protected abstract void showBindPhoneView();

	//显示个人界面 没有界面则null
	protected abstract void showPersonView();

	//显示用户中心界面 没有界面则null
	protected abstract void showUserCenter();
	
	//显示工具条
	protected abstract void showToolBar(int place);
	
	protected abstract void putPlayerData(String data, int serverId);
	
	protected abstract void goGmPage(String param);
	
	protected abstract void showExitAlert(String info);

    protected abstract void onExitGame();

	protected abstract void onBackKeyClicked();
	
	protected abstract void onWindowFocusChanged(boolean hasFocus);
	
	protected abstract void onConfigurationChanged(Configuration newConfig);

	protected abstract String getUserAge();

	protected abstract String getGameInfo();

	protected abstract String getApiFlag();
	
	/**
	 * Does nothing unless a subclass overrides it.
	 */
	protected void invokeOnGLThread(String data){
		
	}
}
