/*
 * Connects Lua script code to a pluggable SDK implementation held in the static interfaceInstance
 * field. Lua-facing static request methods build an android Message with a what code and optional
 * arg1 or obj, then post it to the static handler. SDKHelperHandler.handleMessage dispatches on
 * that code to the matching SDKInterface method, on the thread the handler was created on. Results
 * travel back through instance callback methods: each wraps a string in a Runnable, posts it with
 * activity.runOnGLThread, and there the Runnable looks up a Lua function id in the shared
 * luaCallback map (filled by callbackLua) and calls it through Cocos2dxLuaJavaBridge. The handler
 * exists only after getInstance has built the singleton, and with no implementation set, every
 * forwarding path does nothing or returns a fixed default.
 */
package org.cocos2dx.utils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供lua调用sdk的接口
 */
public class SDKHelper {

    /**
     * Runs on the GL thread and reads the function id from luaCallback when it runs, not when it
     * is posted, so the latest registration for "switchCallback" is the one called; with none
     * registered the result is dropped.
     */
    class switchCallbackRunnable implements Runnable {
    	
    	private String mResult;
        public switchCallbackRunnable(String msg){
            mResult = msg;
        }
        @Override
        public void run() {
            if(luaCallback.get(switchCallbackName) != null){
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(switchCallbackName), mResult);
            }
        }
    }
    
    /**
     * Same pattern as the other result Runnables, keyed by "initCallback"; the message string is
     * passed to Lua unchanged.
     */
    class InitCallbackRunnable implements Runnable {
    	
    	private String mResult;
        public InitCallbackRunnable(String msg){
            mResult = msg;
        }
        @Override
        public void run() {
            if(luaCallback.get(InitCallbackName) != null){
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(InitCallbackName), mResult);
            }
        }
    }

    /**
     * Wraps an event name and its result into one JSON string for the single "onSDKCallback" Lua
     * function, e.g. op "share" and result "ok" become {"event":"share","params":"ok"}; params is
     * stored as a string, so JSON inside result reaches Lua as escaped text, not a nested object.
     */
    class ToLuaCallbackRunnable implements Runnable {
        private String mOp;
        private String mResult;
        public ToLuaCallbackRunnable(String op, String result){
            mOp = op;
            mResult = result;
        }
        @Override
        public void run() {
            JSONObject json = new JSONObject();
            try {
                json.put("event", mOp);
                json.put("params", mResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON is built before this lookup, so it is discarded when no "onSDKCallback"
            // function is registered at run time.
            if(luaCallback.get(toLuaCallbackName) != null){
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(toLuaCallbackName), json.toString());
            }
        }
    }
    
    /**
     * Delivers the login result string to the function registered under "loginCallback".
     */
    class LoginCallbackRunnable implements Runnable {
    	private String mResult;
        public LoginCallbackRunnable(String msg){
            mResult = msg;
        }
        @Override
        public void run() {
            if(luaCallback.get(loginCallbackName) != null){
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(loginCallbackName), mResult);
            }
        }
    }
    /**
     * Delivers the pay result string to the function registered under "payCallback".
     */
    class PayCallbackRunnable implements Runnable {
    	private String mResult;
        public PayCallbackRunnable(String msg){
            mResult = msg;
        }
        @Override
        public void run() {
            if(luaCallback.get(payCallbackName) != null){
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(payCallbackName), mResult);
            }
        }
    }
    
    /**
     * Carries no payload; Lua always receives the fixed string "success".
     */
    class BackKeyClickedRunnable implements Runnable {

        @Override
        public void run() {
            if(luaCallback.get(backKeyCallbackName) != null){
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(backKeyCallbackName), "success");
            }
        }
    }

    /**
     * Pause and resume notifications carry no data, so Lua receives an empty string.
     */
    class PauseCallbackRunnable implements Runnable {
        @Override
        public void run() {
            if(luaCallback.get(pauseCallbackName) != null){
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(pauseCallbackName), "");
            }
        }
    }

    class ResumeCallbackRunnable implements Runnable {
        @Override
        public void run() {
            if(luaCallback.get(resumeCallbackName) != null){
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(resumeCallbackName), "");
            }
        }
    }
    
    /**
     * Delivers the logout result string to the function registered under "logoutCallback".
     */
    class LogoutCallbackRunnable implements Runnable {
    	private String mResult;
        public LogoutCallbackRunnable(String msg){
            mResult = msg;
        }
        @Override
        public void run() {
            if(luaCallback.get(logoutCallbackName) != null){
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(logoutCallbackName), mResult);
            }
        }
    }
    
    /**
     * Delivers the push-bind result string to the function registered under "pushBindCallback".
     */
    class PushBindCallbackRunnable implements Runnable {
    	private String mResult;
        public PushBindCallbackRunnable(String msg){
            mResult = msg;
        }
        @Override
        public void run() {
            if(luaCallback.get(pushBindCallbackName) != null){
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(pushBindCallbackName), mResult);
            }
        }
    }

    /**
     * Receives the int status already turned into a decimal string by adultCallback.
     */
    class AdultCallbackRunnable implements Runnable {
        private String mResult;
        public AdultCallbackRunnable(String msg) {
            mResult = msg;
        }

        @Override
        public void run() {
            if (luaCallback.get(adultCallbackName) != null) {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(adultCallbackName), mResult);
            }
        }
    }

    /**
     * mAge holds the age as a decimal string made by realNameCallback, e.g. age 18 arrives in Lua
     * as "18".
     */
    class RealNameCallbackRunnable implements Runnable {
        private String mAge;
        public RealNameCallbackRunnable(String msg) {
            mAge = msg;
        }

        @Override
        public void run() {
            if (luaCallback.get(realNameCallbackName) != null) {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(realNameCallbackName), mAge);
            }
        }
    }

    /**
     * Delivers the bind-phone result string to the function registered under "bindPhoneCallback".
     */
    class BindPhoneCallbackRunnable implements Runnable {
        private String mResult;
        public BindPhoneCallbackRunnable(String msg) {
            mResult = msg;
        }

        @Override
        public void run() {
            if (luaCallback.get(bindPhoneCallbackName) != null) {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback.get(bindPhoneCallbackName), mResult);
            }
        }
    }

    /**
     * Lazily created singleton; creating it is also what creates the shared static handler.
     */
    private static SDKHelper instance = null;

    public static SDKHelper getInstance(){
        if(instance == null){
            instance = new SDKHelper();
        }
        return instance;
    }

    /**
     * Handler's no-argument constructor binds to the Looper of the calling thread, so the first
     * getInstance call must come from a thread with a Looper, normally the main thread; every
     * queued SDK request then runs on that thread. A second construction would replace the static
     * handler.
     */
    SDKHelper(){

        this.handler = new SDKHelperHandler();
    }

    /**
     * Static, although it is assigned through the instance method setInterface, so all static
     * helpers see the same implementation.
     */
    static SDKInterface interfaceInstance;

    /**
     * Until this is called, requests are dropped, getters return defaults and callbacks are not
     * posted.
     */
    public void setInterface(SDKInterface sdkInterface){
        this.interfaceInstance = sdkInterface;
    }
    
    /**
     * Calls init directly on the caller's thread, unlike sendInitSDKMsg, which queues initSdk
     * through the handler.
     */
    public void init(){
        if(interfaceInstance == null){
            Log.v("cocos2dx", "sdk interface instance is null ,now return");
            return;
        }
        interfaceInstance.init();
    }

    /**
     * Maps callback names such as "loginCallback" to Lua function ids. It is written by
     * callbackLua and read by the Runnables on the GL thread.
     */
    static  Map<String, Integer> luaCallback = new HashMap<String, Integer>();
    static SDKHelperHandler handler;

    /**
     * Stays false until setInitSuccess is called; isInitSDKSuccess only reports this flag and does
     * not ask the implementation.
     */
    static boolean isInitSuccess = false;

    public void setInitSuccess(boolean isSuccess){
        isInitSuccess = isSuccess;
    }

    /**
     * Hold "unknown" until sendPutPlayerDataMsg parses a player JSON that contains both ids.
     */
    private static String mRoleId = "unknown";
    private static String mServerId = "unknown";
    public static String getRoleId(){
        return mRoleId;
    }
    public static String getServerId() { return mServerId; }
    
    /**
    * 生命周期函数
    * onResume
    * onStop
    * onPause
    * onDestroy
    * onRestart
    * onStart
    */
    public void onResume(){
        // Each lifecycle forwarder logs and returns when no implementation is set, so the Activity
        // can call them before setInterface.
        if(interfaceInstance == null){
            Log.v("cocos2dx", "sdk interface instance is null ,now return");
            return;
        }
        interfaceInstance.onResume();
    }

    public void onStop(){
        if(interfaceInstance == null){
            Log.v("cocos2dx", "sdk interface instance is null ,now return");
            return;
        }
        interfaceInstance.onStop();
    }

    public void onPause(){
        if(interfaceInstance == null){
            Log.v("cocos2dx", "sdk interface instance is null ,now return");
            return;
        }
        interfaceInstance.onPause();
    }

    public void onDestroy(){
        if(interfaceInstance == null){
            Log.v("cocos2dx", "sdk interface instance is null ,now return");
            return;
        }
        interfaceInstance.onDestroy();
    }

    public void onRestart(){
        if(interfaceInstance == null){
            Log.v("cocos2dx", "sdk interface instance is null ,now return");
            return;
        }
        interfaceInstance.onRestart();
    }

    public void onStart(){
        if(interfaceInstance == null){
            Log.v("cocos2dx", "sdk interface instance is null ,now return");
            return;
        }
        interfaceInstance.onStart();
    }

    /**
     * Passes the activity result through unchanged so the SDK implementation can handle its own
     * request codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(interfaceInstance == null){
            Log.v("cocos2dx", "sdk interface instance is null ,now return");
            return;
        }
        interfaceInstance.onActivityResult(requestCode,resultCode,data);
    }

    public void	onNewIntent(Intent intent){
        if(interfaceInstance == null){
            Log.v("cocos2dx", "sdk interface instance is null ,now return");
            return;
        }
        interfaceInstance.onNewIntent(intent);
    }

    public void	onWindowFocusChanged(boolean hasFocus){
        if(interfaceInstance == null){
            Log.v("cocos2dx", "sdk interface instance is null ,now return");
            return;
        }
        interfaceInstance.onWindowFocusChanged(hasFocus);
    }
    
    public void onConfigurationChanged(Configuration newConfig){
        if(interfaceInstance == null){
            Log.v("cocos2dx", "sdk interface instance is null ,now return");
            return;
        }
        interfaceInstance.onConfigurationChanged(newConfig);
    }

    /**
     * Message codes for the handler; each one needs a matching case in handleMessage, otherwise it
     * falls to the default branch and is only logged.
     */
    private static final int SDKInit = 1;
    private static final int SDKShowLogin = 2;
    private static final int SDKLogout = 3;
    private static final int SDKShowUserCenter = 4;
    private static final int SDKSavePlayerData = 5;
    private static final int SDKDoPay = 6;
    private static final int SDKKeyBackClicked = 7;
    private static final int SDKShowToolBar = 8;
    private static final int SDKExitGame = 9;
    private static final int SDKShowExitAlert = 10;
    private static final int SDKShowReLogin = 11;
    private static final int SDKGoGmPage = 12;
    private static final int SDKCheckBindPhone = 13;
    private static final int SDKShowBindPhoneView = 14;
    private static final int SDKShowPersonView = 15;

    private static final int SDKInvokeOnGLThread = 16;
    /**
     * Only this sender and the show-login, re-login, logout and user-center senders log when the
     * handler is missing; the later senders drop the message silently.
     */
    public static void sendInitSDKMsg(){
        Message msg = new Message();
        msg.what = SDKInit;
        if(handler != null){
            handler.sendMessage(msg);
        }else{
            Log.v("cocos2dx", "handler is null");
        }
    }

    public static void sendShowLoginMsg(){
        Message msg = new Message();
        msg.what = SDKShowLogin;
        if(handler != null){
            handler.sendMessage(msg);
        }else{
            Log.v("cocos2dx", "handler is null");
        }
    }

    public static void sendShowReLoginMsg(){
        Message msg = new Message();
        msg.what = SDKShowReLogin;
        if(handler != null){
            handler.sendMessage(msg);
        }else{
            Log.v("cocos2dx", "handler is null");
        }
    }

    public static void sendLogoutMsg(){
        Message msg = new Message();
        msg.what = SDKLogout;
        if(handler != null){
            handler.sendMessage(msg);
        }else{
            Log.v("cocos2dx", "handler is null");
         }
    }

    public static void sendShowUserCenterMsg(){
        Message msg = new Message();
        msg.what = SDKShowUserCenter;
        if(handler != null){
            handler.sendMessage(msg);
        }else{
            Log.v("cocos2dx", "handler is null");
        }
    }

    /**
     * The player JSON goes to the handler unparsed, with status in arg1, and is then parsed on the
     * caller's thread. serverId is assigned before roleId is read, so JSON with serverId but no
     * roleId updates only the server id. Invalid JSON leaves both unchanged, but the message is
     * still sent.
     */
    public static void sendPutPlayerDataMsg(String player,int status){
        Message msg = new Message();
        msg.what = SDKSavePlayerData;
        msg.arg1 = status;
        msg.obj = player;
        if(handler != null){
            handler.sendMessage(msg);
        }
        try {
            JSONObject obj = new JSONObject(player);
            mServerId = obj.getString("serverId");
            mRoleId = obj.getString("roleId");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The pay parameter string is passed through untouched in obj and reaches doPay as-is.
     */
    public static void sendDoPayMsg(String params){
        Message msg = new Message();
        msg.what = SDKDoPay;
        msg.obj = params;
        if(handler != null){
            handler.sendMessage(msg);
        }
    }

    public static void sendBackKeyClickedMsg(){
        Message msg = new Message();
        msg.what = SDKKeyBackClicked;
        if(handler != null){
            handler.sendMessage(msg);
        }
    }

    /**
     * The place value travels in arg1 and reaches showToolBar unchanged.
     */
    public static void sendShowToolBar(int place){
        Message msg = new Message();
        msg.what = SDKShowToolBar;
        msg.arg1 = place;
        if(handler != null){
            handler.sendMessage(msg);
        }
    }

    public static void sendExitGame(){
        Message msg = new Message();
        msg.what = SDKExitGame;
        if(handler != null){
            handler.sendMessage(msg);
        }
    }

    /**
     * The description text travels in obj for showExitAlert.
     */
    public static void sendShowExitAlert(String desc){
        Message msg = new Message();
        msg.what = SDKShowExitAlert;
        msg.obj = desc;
        if(handler != null){
            handler.sendMessage(msg);
        }
    }

    
    /**
     * These getters run synchronously on the caller's thread and return fixed defaults with no
     * implementation: "0" here and for the dispatch id, "10000" for the channel, "jf" for the
     * platform.
     */
    public static String getKKKChanleId(){
        if(interfaceInstance == null){
            return "0";
        }
        return interfaceInstance.getKKKChanleId();
    }
    
    public static String getKKKDispatchId(){
        if(interfaceInstance == null){
            return "0";
        }
        return interfaceInstance.getKKKDispatchId();
    }

    public static String getChannelID(){
        if(interfaceInstance == null){
            return "10000";
        }
        return interfaceInstance.getChannelID();
    }

    public static String getPlatform(){
        if(interfaceInstance == null){
            return "jf";
        }
        return interfaceInstance.getPlatform();
    }

    /**
     * With no implementation, returns a fixed JSON object with appId, appKey, gameId, gameName and
     * secret keys.
     */
    public static String getGameInfo(){
        if(interfaceInstance == null){
            return "{" +
                    "\"appId\":\"YOUR_APP_ID\"," +
                    "\"appKey\":\"YOUR_APP_KEY\"," +
                    "\"gameId\":\"YOUR_GAME_ID\"," +
                    "\"gameName\":\"cjzza\"," +
                    "\"secret\":\"YOUR_APP_SECRET\"" +
                    "}";
        }
        return interfaceInstance.getGameInfo();
    }

    public static String getUserAge() {
        if(interfaceInstance == null){
            return "0";
        }
        return interfaceInstance.getUserAge();
    }

    /**
     * Returns the empty JSON object "{}" when no implementation is set, so callers can still parse
     * the result.
     */
    public static String getApiFlag() {
        if(interfaceInstance == null){
            return "{}";
        }
        return interfaceInstance.getApiFlag();
    }

    /**
     * The parameter string travels in obj and reaches goGmPage on the handler thread.
     */
    public static void goGmPage(String params){
        Message msg = new Message();
        msg.what = SDKGoGmPage;
        msg.obj = params;
        if(handler != null){
            handler.sendMessage(msg);
        }
    }

    public static void checkBindPhone(){
        Message msg = new Message();
        msg.what = SDKCheckBindPhone;
        if(handler != null){
            handler.sendMessage(msg);
        }
    }

    public static void showBindPhoneView(){
        Message msg = new Message();
        msg.what = SDKShowBindPhoneView;
        if(handler != null){
            handler.sendMessage(msg);
        }
    }

    public static void showPersonView(){
        Message msg = new Message();
        msg.what = SDKShowPersonView;
        if(handler != null){
            handler.sendMessage(msg);
        }
    }

    public static boolean isInitSDKSuccess(){
        return isInitSuccess;
    }

    /**
     * Both capability checks answer false when no implementation is set.
     */
    public static boolean isHasSwitchAccount(){
        if(interfaceInstance == null){
            return false;
        }
        return interfaceInstance.isHasSwitchAccount();
    }

    public static boolean isHasPlatform(){
        if(interfaceInstance == null){
            return false;
        }
        return interfaceInstance.isHasPlatform();
    }


    /**
     * Registers or replaces the Lua function id for a callback name; the name must equal one of
     * the callback-name constants below, or no Runnable will ever look it up.
     */
    public static void callbackLua(String callbackType,int funcid){
        luaCallback.put(callbackType,funcid);
    }
    
    private static final String InitCallbackName = "initCallback";
    /**
     * Checks only that the implementation and activity exist; whether Lua registered
     * "initCallback" is checked later, inside the Runnable on the GL thread.
     */
    public void initCallback(String msg){
        if(interfaceInstance != null && interfaceInstance.activity != null){
            interfaceInstance.activity.runOnGLThread(new InitCallbackRunnable(msg));
        }
    }
    
    private static final String loginCallbackName = "loginCallback";
    public void loginCallback(String msg){
        if(interfaceInstance != null && interfaceInstance.activity != null){
            interfaceInstance.activity.runOnGLThread(new LoginCallbackRunnable(msg));
        }
    }
    
    private static final String switchCallbackName = "switchCallback";
    public void switchCallback(String msg){
    	if (interfaceInstance != null && interfaceInstance.activity != null){
    		interfaceInstance.activity.runOnGLThread(new switchCallbackRunnable(msg));
    	}
    }
    
    private static final String payCallbackName = "payCallback";
    public void payCallback(String msg){
        if(interfaceInstance != null && interfaceInstance.activity != null){
            interfaceInstance.activity.runOnGLThread(new PayCallbackRunnable(msg));
        }
    }

    private static final String logoutCallbackName = "logoutCallback";
    public void logoutCallback(String msg){
        if(interfaceInstance != null && interfaceInstance.activity != null){
            interfaceInstance.activity.runOnGLThread(new LogoutCallbackRunnable(msg));
        }
    }

    private static final String backKeyCallbackName = "backKeyCallback";
    public void backKeyClickedCallback(){
        if(interfaceInstance != null && interfaceInstance.activity != null){
            interfaceInstance.activity.runOnGLThread(new BackKeyClickedRunnable());
        }
    }

    private static final String pauseCallbackName = "pauseCallback";
    public void pauseCallback(){
        // This group checks the registration before posting to skip a useless GL-thread hop; the
        // Runnable checks again because the map can change before it runs.
        if(interfaceInstance != null && interfaceInstance.activity != null && luaCallback.get(pauseCallbackName)!=null){
            interfaceInstance.activity.runOnGLThread(new PauseCallbackRunnable());
        }
    }

    private static final String resumeCallbackName = "resumeCallback";
    public void resumeCallback(){
        if(interfaceInstance != null && interfaceInstance.activity != null && luaCallback.get(resumeCallbackName)!=null){
            interfaceInstance.activity.runOnGLThread(new ResumeCallbackRunnable());
        }
    }

    private static final String pushBindCallbackName = "pushBindCallback";
    public void pushBindCallback(String msg){
        if(interfaceInstance != null && interfaceInstance.activity != null && luaCallback.get(pushBindCallbackName)!=null){
            interfaceInstance.activity.runOnGLThread(new PushBindCallbackRunnable(msg));
        }
    }

    private static final String adultCallbackName = "adultCallback";
    /**
     * The status is sent as its decimal string, e.g. 1 becomes "1".
     */
    public void adultCallback(int status) {
        if (interfaceInstance != null && interfaceInstance.activity != null && luaCallback.get(adultCallbackName) != null) {
            interfaceInstance.activity.runOnGLThread(new AdultCallbackRunnable(String.valueOf(status)));
        }
    }

    private static final String realNameCallbackName = "realNameCallback";
    public void realNameCallback(int age){
        if(interfaceInstance != null && interfaceInstance.activity != null && luaCallback.get(realNameCallbackName)!=null) {
            interfaceInstance.activity.runOnGLThread(new RealNameCallbackRunnable(String.valueOf(age)));
        }
    }

    private static final String bindPhoneCallbackName = "bindPhoneCallback";
    public void bindPhoneCallback(String msg){
        if(interfaceInstance != null && interfaceInstance.activity != null && luaCallback.get(bindPhoneCallbackName)!=null) {
            interfaceInstance.activity.runOnGLThread(new BindPhoneCallbackRunnable(msg));
        }
    }

    /**
     * Key under which Lua registers the single function that callToLua targets with event/params
     * JSON.
     */
    private static final String toLuaCallbackName = "onSDKCallback" ;
    /**
     * Runs synchronously on the caller's thread and returns "" when no implementation is set.
     */
    public static String invoke(String msg){
        if(interfaceInstance == null){
            return "";
        }
        return interfaceInstance.invoke(msg);
    }
    /**
     * Despite the name, this posts to the handler, so interfaceInstance.invokeOnGLThread runs on
     * the handler's thread, not through runOnGLThread.
     */
    public static void invokeOnGLThread(String msg){
        Message message = new Message();
        message.obj = msg;
        message.what = SDKInvokeOnGLThread;
        if(handler != null){
            handler.sendMessage(message);
        }
    }

    /**
     * Sends a named event with its result to the one "onSDKCallback" function, instead of one
     * registered function per event.
     */
    public void callToLua(String op,String result){
        if(interfaceInstance != null && interfaceInstance.activity != null && luaCallback.get(toLuaCallbackName)!=null) {
            interfaceInstance.activity.runOnGLThread(new ToLuaCallbackRunnable(op, result));
        }
    }

    class SDKHelperHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The implementation is checked when the message is handled, not when it is sent, so a
            // request queued before setInterface still runs if the implementation is set before
            // the handler gets to it.
            if(interfaceInstance == null){
                Log.v("cocos2dx", "sdk interface instance is null ,now return");
                return;
            }
            switch (msg.what){
                case SDKInit:
                    interfaceInstance.initSdk();
                    Log.v("cocos2dx", "init finish");
                    break;
                case SDKShowLogin:
                    interfaceInstance.showLogin();
                    break;
                case SDKDoPay:
                    // obj was set to the pay parameter string by sendDoPayMsg.
                    String payMsg = (String)msg.obj;
                    interfaceInstance.doPay(payMsg);
                    break;
                case SDKLogout:
                    interfaceInstance.logout();
                    break;
                case SDKShowUserCenter:
                    interfaceInstance.showUserCenter();
                    break;
                case SDKSavePlayerData:
                    // obj carries the player JSON and arg1 the status, as packed by
                    // sendPutPlayerDataMsg.
                    interfaceInstance.putPlayerData((String)msg.obj,msg.arg1);
                    break;
                case SDKKeyBackClicked:
                    interfaceInstance.onBackKeyClicked();
                    break;
                case SDKShowToolBar:
                    interfaceInstance.showToolBar(msg.arg1);
                    break;
                case SDKExitGame:
                    interfaceInstance.onExitGame();
                    break;
                case SDKShowExitAlert:
                    interfaceInstance.showExitAlert((String)msg.obj);
                    break;
                case SDKShowReLogin:
                    interfaceInstance.showReLogin();
                    break;
                case SDKGoGmPage:
                    interfaceInstance.goGmPage((String)msg.obj);
                    break;
                case SDKCheckBindPhone:
                    interfaceInstance.checkBindPhone();
                    break;
                case SDKShowBindPhoneView:
                    interfaceInstance.showBindPhoneView();
                    break;
                case SDKShowPersonView:
                    interfaceInstance.showPersonView();
                    break;
                case SDKInvokeOnGLThread:
                    interfaceInstance.invokeOnGLThread((String)msg.obj);
                    break;
                // Reached only by a what code that has no case above; the message is logged and
                // ignored.
                default:
                    Log.v("cocos2dx", "unknow msg what : "+msg.what);
            }
        }
    }
}
