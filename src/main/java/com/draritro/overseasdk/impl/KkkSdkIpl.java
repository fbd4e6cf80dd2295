/*
 * Connects a game to the overseas SDK. It runs the server init call, then logs in either
 * automatically or through a password dialog, and reports init, login, charge, account-switch and
 * bind results to the caller's CommonSdkCallBack. Most other calls are forwarded to a
 * CommonInterface implementation once init has succeeded. init must be called first. doInit leads
 * to doLogin or doLoginWithAccount, and every login round ends in callBackSuccess or callBackFail,
 * which set the isInit and isProcessing flags that the public methods check. One local broadcast
 * receiver at a time carries results back from ThirdLoginFilterActivity. After login, the Firebase
 * push token is sent to the server and the topic changes it returns are applied.
 */
package com.draritro.overseasdk.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.draritro.apm.networknat.NetWorkNatPluginSDK;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.AvengerConfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draritro.overseasdk.CommonOverSdkManger;
import com.draritro.overseasdk.R;
import com.draritro.overseasdk.activity.ThirdLoginFilterActivity;
import com.draritro.overseasdk.activity.WebViewPageActivity;
import com.draritro.overseasdk.api.ChargeInfoCallBack;
import com.draritro.overseasdk.api.CommonInterface;
import com.draritro.overseasdk.api.CommonSdkCallBack;
import com.draritro.overseasdk.api.LoginInfoCallBack;
import com.draritro.overseasdk.api.OnResultListener;
import com.draritro.overseasdk.api.PurchaseListCallBack;
import com.draritro.overseasdk.constant.StandardEventInfo;
import com.draritro.overseasdk.entry.CommonSdkChargeInfo;
import com.draritro.overseasdk.entry.CommonSdkInitInfo;
import com.draritro.overseasdk.entry.CommonSdkRoleInfo;
import com.draritro.overseasdk.entry.CommonSdkShareInfo;
import com.draritro.overseasdk.entry.CommonUserInfo;
import com.draritro.overseasdk.google.GooglePayImpNew;
import com.draritro.overseasdk.inside.entry.FireBasePushEntity;
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.DialogHelper;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;
import com.draritro.overseasdk.view.CustomAlertDialog;
import com.draritro.overseasdk.web.JSONResponseHandler;
import com.draritro.overseasdk.web.ServerConfig;
import com.draritro.overseasdk.web.VolleyRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class KkkSdkIpl {

    /**
     * Created as OverSeaSdkImp, and init casts it back to that class to pass the test listener, so
     * it must stay an OverSeaSdkImp.
     */
    private CommonInterface imp = new OverSeaSdkImp();

    private Activity mActivity;
    /**
     * Time in seconds of the last charge call that got past the throttle in charge; the starting
     * value of zero lets the first call through.
     */
    private long lastPayTime = 0;

    /**
     * True only after callBackSuccess; init and callBackFail reset it. The guarded public calls
     * refuse work while it is false, and controlFlow passes it to imp before each float-button
     * change.
     */
    private Boolean isInit = false;
    /**
     * Blocks overlapping init and login requests. It is set when a request is queued and cleared
     * in every response handler, in callBackSuccess and in callBackFail.
     */
    private boolean isProcessing = false;

    /**
     * At most one receiver is registered at a time. loginCheck or changeAccount creates it, and it
     * unregisters itself and is set back to null after it handles a matching action.
     */
    private BroadcastReceiver checkReceiver;
    private CommonSdkCallBack callBack;

    /**
     * Set once an order request is queued and cleared by both order handlers; a charge call made
     * while it is set is ignored.
     */
    private boolean isCharging = false;

    /**
     * imp receives this listener only inside init, so it must be set before init to reach imp.
     * This class also reports each request URL, its parameters and the decoded or raw response to
     * it.
     */
    public void setTestListener(OnResultListener listener) {
        this.listener = listener;
    }

    private OnResultListener listener;
    /**
     * One dialog shared by the failure and privacy prompts; each use replaces its click listener,
     * texts and icon settings.
     */
    private CustomAlertDialog dialog;


    public KkkSdkIpl() {

    }


    /**
     * 初始化SDK
     *
     * @param activity 上下文对象
     * @param params   初始化参数
     * @param callBack 初始化回调
     */
    public void init(Activity activity, CommonSdkInitInfo params, CommonSdkCallBack callBack) {
        LogUtil.d("3KSDK", "initializing...");
        // A second init while a request is still pending is dropped, and no callback fires for it.
        if (isProcessing) {
            LogUtil.d("3KSDK", "有初始化进程尚未完成");
            return;
        }
        mActivity = activity;
        this.callBack = callBack;
        // Also registers the callback with the LoginInfoCallBack singleton, so code that reads
        // from that singleton can reach the same callback.
        LoginInfoCallBack.getInstance().setCallBack(callBack);
        //设置回调
        ((OverSeaSdkImp) imp).setOnResultListener(listener);
        // The guarded calls refuse work from here until this round ends in callBackSuccess.
        isInit = false;
        doInit(mActivity, params, callBack);
    }

    /**
     * 执行初始化
     *
     * @param context
     * @param params
     * @param callBack
     */
    private void doInit(final Activity context, final CommonSdkInitInfo params, final CommonSdkCallBack callBack) {
        isProcessing = true;
        final JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(context);
        // Any server flag other than 2 shows the environment toast; the request goes out either
        // way.
        if (ServerConfig.getServerFlag() != 2) {
            ToastUtil.showShortToast("当前正在使用测试环境");
        }
        VolleyRequest.postString(context, "/?ct=init", jsonObject, new JSONResponseHandler() {


            @Override
            public void onSuccess(JSONObject obj) {
                // Cleared before the response is handled, so the login started below is not
                // blocked by this init request.
                isProcessing = false;
                LogUtil.d("3KSDK", "initialize result: " + obj);
                JSONObject data = obj.optJSONObject("data");
                String res_msg = obj.optString("msg");
                // A missing code defaults to -1, so a response without one takes the failure
                // branch.
                int res_code = obj.optInt("code", -1);
                if (res_code == 0) {
                    ToastUtil.showShortToast(res_msg);
                    String decodeString = InitData.getDecodeString(data);
                    // The whole response is parsed into the InitData singleton; password mode, the
                    // float button, the launch notice and om_prompt are all read from it later.
                    InitData.getInstance().parseJson(obj);
                    LogUtil.i("3KSDK", "initialize result decode: " + InitData.getInstance().toString());
                    KKKSharePreferenceUtil.save(context, "enable_networkNat", InitData.getInstance().isEnableNetworkNat());
                    //加载监测模块
                    try {
                        // The network-analysis plugin is switched to match InitData and starts its
                        // heartbeat only when enabled. Any exception is logged, and init
                        // continues.
                        NetWorkNatPluginSDK plugin = (NetWorkNatPluginSDK) Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.NetWorkNat);
                        boolean enableNetworkNat = InitData.getInstance().isEnableNetworkNat();
                        if (plugin != null) {
                            plugin.setCanWork(enableNetworkNat);
                            //如果可执行模块检测心跳
                            if (enableNetworkNat) {
                                plugin.startHeartBeat();
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("初始化获取网络分析模块异常:" + e.getMessage());
                    }
                    // imp.init runs only after InitData is filled, so it sees the server settings.
                    imp.init(context, params, callBack);
                    // In password-login mode an account dialog is shown; otherwise doLogin signs
                    // in with the stored user id.
                    if (InitData.getInstance().isEnablePasswordLogin()) {
                        //本地模式,隐藏浮标
                        try {
                            // A buoy_switch of 0 hides the float button, and a missing key leaves
                            // it as it is. Parse errors are ignored, and the login dialog still
                            // opens.
                            JSONObject buoyData = new JSONObject(decodeString);
                            if (buoyData.has("buoy_switch")) {
                                int buoy_switch = buoyData.optInt("buoy_switch", 0);
                                if (buoy_switch == 0) {
                                    controlFlow(mActivity, false);
                                }
                            }
                        } catch (Exception e) {
                        }
                        //初始化成功弹框,显示登录输入框
                        showLoginDialog(context);
                    } else {
                        // isProcessing was cleared at the top of this handler, so this check stops
                        // the login only if a call made since then set it again.
                        if (isProcessing) {
                            LogUtil.d("3KSDK", "有登录进程尚未完成");
                            return;
                        }
                        doLogin(context);
                    }
                    if (listener != null) {
                        listener.showResult(ServerConfig.getBaseUrl() + "/?ct=init", jsonObject, decodeString);
                    }
                } else {
                    LogUtil.i("3KSDK", "初始化失败");
                    // Goes through callBackFail, so in password mode the login dialog reopens
                    // instead of the failure dialog.
                    callBackFail(res_msg);
                    if (listener != null) {
                        listener.showResult(ServerConfig.getBaseUrl() + "/?ct=init", jsonObject, obj.toString());
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                isProcessing = false;
                LogUtil.i("3KSDK", "初始化失败: " + e.toString());
                // Falls back to toString when the message is null or empty, so the caller gets at
                // least the exception class name.
                String message = TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
                callBackFail(message);
                if (listener != null) {
                    listener.showResult(ServerConfig.getBaseUrl() + "/?ct=init", jsonObject, message);
                }
            }
        });
    }

    private void showLoginDialog(final Activity context) {
        // Each confirm starts a password login unless one is still pending, in which case the tap
        // is ignored.
        DialogHelper.getInstance().showLoginDialog(context, new DialogHelper.OnLoginConfirmListener() {
            @Override
            public void onLogin(String account, String psw) {
                if (isProcessing) {
                    LogUtil.d("3KSDK", "有登录进程尚未完成");
                    return;
                }
                doLoginWithAccount(context, account, psw);
            }
        });
    }


    /**
     * 登录验证接口
     *
     * @param context 上下文
     */
    private void doLogin(final Activity context) {
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(context);
        try {
            // Sends the saved user id, or "0" when none is stored or it is empty. A failure while
            // adding fields is only printed, and the request is still sent.
            CommonUserInfo commonUserInfo = ApiUtil.getInstance().getLoginUserInfo(context);
            if (commonUserInfo != null && !TextUtils.isEmpty(commonUserInfo.getUser_id())) {
                jsonObject.put("user_id", commonUserInfo.getUser_id());
            } else {
                jsonObject.put("user_id", "0");
            }
            jsonObject.put("user_entry_type", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VolleyRequest.postString(context, "/?ct=user&ac=login", jsonObject, new JSONResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                isProcessing = false;
                LogUtil.i("3KSDK", "login result: " + result.toString());
                String res_msg = result.optString("msg");
                int res_code = result.optInt("code", -1);
                //成功登录后，获取登录回调信息
                if (res_code == 0) {
                    ToastUtil.showShortToast(res_msg);
                    ApiUtil.getInstance().setLoginUserInfo(context, result);
                    if (listener != null) {
                        listener.showResult(ServerConfig.getBaseUrl() + "/?ct=user&ac=login", jsonObject, InitData.getDecodeString(result.optJSONObject("data")));
                    }
                    callBackSuccess();

                } else if (res_code == 2019) {
                    //需要二次验证
                    loginCheck(context);
                } else {
                    LogUtil.i("3KSDK", "登录失败");
                    callBackFail(res_msg);
                    if (listener != null) {
                        listener.showResult(ServerConfig.getBaseUrl() + "/?ct=user&ac=login", jsonObject, result.toString());
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                isProcessing = false;
                LogUtil.i("3KSDK", "登录账号失败: " + (TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage()));
                callBackFail(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
                if (listener != null) {
                    listener.showResult(ServerConfig.getBaseUrl() + "/?ct=user&ac=login", jsonObject, e.getMessage());
                }
            }
        });
        // Set after the request is queued. The handlers above clear it, so dialog logins and
        // repeated inits are refused while it is set.
        isProcessing = true;
    }

    private void doLoginWithAccount(final Activity context, String account, String psw) {
        // Same flow as doLogin, but against password_login with the typed username and passwd.
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(context);
        try {
            jsonObject.put("username", account);
            jsonObject.put("passwd", psw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VolleyRequest.postString(context, "/?ct=user&ac=password_login", jsonObject, new JSONResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                isProcessing = false;
                LogUtil.i("3KSDK", "login result: " + result.toString());
                String res_msg = result.optString("msg");
                int res_code = result.optInt("code", -1);
                //成功登录后，获取登录回调信息
                if (res_code == 0) {
                    ToastUtil.showShortToast(res_msg);
                    ApiUtil.getInstance().setLoginUserInfo(context, result);
                    if (listener != null) {
                        listener.showResult(ServerConfig.getBaseUrl() + "/?ct=user&ac=password_login", jsonObject, InitData.getDecodeString(result.optJSONObject("data")));
                    }
                    callBackSuccess();
                    // Runs after callBackSuccess and passes the request JSON built above to
                    // imp.updateFlowButton.
                    updateFlowButton(mActivity, jsonObject);

                } else if (res_code == 2019) {
                    //需要二次验证
                    loginCheck(context);
                } else {
                    LogUtil.i("3KSDK", "帐密登录失败");
                    callBackFail(res_msg);
                    if (listener != null) {
                        listener.showResult(ServerConfig.getBaseUrl() + "/?ct=user&ac=password_login", jsonObject, result.toString());
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                isProcessing = false;
                LogUtil.i("3KSDK", "帐密登录账号失败: " + (TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage()));
                callBackFail(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
                if (listener != null) {
                    listener.showResult(ServerConfig.getBaseUrl() + "/?ct=user&ac=password_login", jsonObject, e.getMessage());
                }
            }
        });
        isProcessing = true;
    }

    /**
     * Opens the second-check screen and listens for action_login_check. If a receiver already
     * exists, for example one from changeAccount, it is kept with its own filter and no new one is
     * registered.
     */
    private void loginCheck(Activity activity) {
        //启动二次验证
        Intent intent = new Intent(activity, ThirdLoginFilterActivity.class);
        intent.setAction("action_login_check");
        activity.startActivity(intent);
        //注册广播
        IntentFilter filter = new IntentFilter("action_login_check");
        if (checkReceiver == null) {
            checkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleReceiver(context, intent);
                }
            };
            LocalBroadcastManager.getInstance(activity).registerReceiver(checkReceiver, filter);
        }
    }

    private void handleReceiver(Context context, Intent intent) {
        // A missing "code" extra reads as -1, so it counts as a failure.
        String action = intent.getAction();
        int code = intent.getIntExtra("code", -1);
        LogUtil.i("收到通知: code: " + code + "\taction: " + action);
        // Only codes 0 and -1 trigger callbacks; any other code just unregisters. Every matching
        // action unregisters the receiver, so each launch is handled once.
        if ("action_login_check".equals(action)) {
            //登录二次验证回调
            if (code == 0) {
                // A passed check ends the same way as a direct login: both flags are set, and init
                // and login are reported.
                callBackSuccess();
            } else if (code == -1) {
                // Stays empty when the broadcast has no msg extra.
                String msg = "";
                if (intent.getExtras() != null && intent.getExtras().containsKey("msg")) {
                    msg = intent.getExtras().getString("msg");
                }
                callBackFail(msg);
            }
            if (checkReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(checkReceiver);
                checkReceiver = null;
            }
        } else if ("action_login_change".equals(action) || "action_sdk_change".equals(action)) {
            //切换帐号
            String msg = "";
            if (code == 0) {
                if (callBack != null) {
                    // Reads the user info saved by the switch flow and reports its callback info
                    // with code 0.
                    CommonUserInfo userInfo = ApiUtil.getInstance().getLoginUserInfo(mActivity);
                    callBack.changeAccountFinish(userInfo.getCallbackInfo(), 0);
                }
            } else if (code == -1) {
                if (intent.getExtras() != null && intent.getExtras().containsKey("msg")) {
                    msg = intent.getExtras().getString("msg");
                    ToastUtil.showShortToast(msg);
                }
                if (callBack != null) {
                    callBack.changeAccountFinish(msg, -1);
                }
            }
            if (checkReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(checkReceiver);
                checkReceiver = null;
            }
        } else if ("action_account_bind".equals(action)) {
            //绑定帐号回调
            String msg = "";
            if (code == 0) {
                if (callBack != null) {
                    // Reports the callback info of the user saved after binding, with code 0.
                    CommonUserInfo userInfo = ApiUtil.getInstance().getLoginUserInfo(mActivity);
                    callBack.bindAccountFinish(userInfo.getCallbackInfo(), 0);
                }

            } else if (code == -1) {
                if (intent.getExtras() != null && intent.getExtras().containsKey("msg")) {
                    msg = intent.getExtras().getString("msg");
                    ToastUtil.showShortToast(msg);
                }
                if (callBack != null)
                    callBack.bindAccountFinish(msg, -1);
            }
            if (checkReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(checkReceiver);
                checkReceiver = null;
            }
        }
    }

    /**
     * Ends a successful init and login round in this order: flags, then the init and login
     * callbacks (only when saved user info and a callback both exist), the unread FAQ count, the
     * push token, the launch notice, the float button and the privacy prompt.
     */
    private void callBackSuccess() {
        isProcessing = false;
        isInit = true;
        //登录成功后，获取登录回调信息
        CommonUserInfo userInfo = ApiUtil.getInstance().getLoginUserInfo(mActivity);
        if (userInfo != null) {
            if (callBack != null) {
                callBack.onInitFinish("", 0);
                callBack.onLoginFinish(userInfo.getCallbackInfo(), 0);
            }
            int have_faq_reply = userInfo.getHave_faq_reply();
            //记录未读条数
            CommonOverSdkManger.getInstance().addUnReadCount(have_faq_reply);
        }
        saveFireBaseToken();
        //登录成功检测是否弹启动公告
        if (InitData.getInstance().getNoticeEntry() != null) {
            DialogHelper.getInstance().notice(mActivity);
        }
        // Saved status 0 (the default) follows the server's float-button setting, 1 forces it on,
        // and any other value hides it; for example, a saved 2 hides it whatever InitData says.
        int controlFlow = (int) KKKSharePreferenceUtil.get(mActivity, "flowButtonStatus", 0);
        if (controlFlow == 0) {
            boolean isFlowButtonShow = InitData.getInstance().getIsFlowButtonShow();
            controlFlow(mActivity, isFlowButtonShow);
        } else if (controlFlow == 1) {
            controlFlow(mActivity, true);
        } else {
            controlFlow(mActivity, false);
        }
        String om_prompt = InitData.getInstance().getOm_prompt();
        if (!TextUtils.isEmpty(om_prompt)) {
            try {
                LogUtil.e("3KSDK", "公告: " + om_prompt);
                // om_prompt holds JSON with title and content. Malformed JSON is logged, and the
                // prompt is skipped.
                JSONObject jsonObject = new JSONObject(om_prompt);
                String content = jsonObject.optString("content");
                String title = jsonObject.optString("title");
                Object showPrivacy = KKKSharePreferenceUtil.get(mActivity, "showPrivacy");
                // A missing preference counts as true, so the prompt shows on first login.
                // showPrivacyDialog then saves false, so it does not show again until that
                // preference is cleared.
                boolean bool = showPrivacy != null ? (Boolean) showPrivacy : true;
                if (bool){
                    showPrivacyDialog(title, content);
                    LogUtil.i("3KSDK", "显示隐私弹框");
                }
            } catch (JSONException e) {
                LogUtil.e("3KSDK", "解析公告错误: " + e.getMessage());
            }

        }
    }

    private void saveFireBaseToken() {
        // Used only to log how long the token request took.
        final long startTime = System.currentTimeMillis();
        try {
            // The token arrives asynchronously. A failed task is dropped without logging, and
            // exceptions thrown while starting the request are logged.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Get new registration token
                    String token = task.getResult();
                    LogUtil.i("3KSDK", "Firebase Token:" + token + "\n耗时: " + (System.currentTimeMillis() - startTime));
                    saveFireBaseTokenToServer(token, "");
                }
            });
        } catch (Exception e) {
            LogUtil.e("3KSDK", "Firebase初始化错误: " + e.toString());
        }
    }

    private void saveFireBaseTokenToServer(String token, String errorMsg) {
        // Sends the token with the user and role parameters. On code 0 the decoded data drives the
        // topic subscriptions; the only caller here passes an empty error text.
        JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParamsWithUserRoleInfo(mActivity);
        try {
            jsonObject.put("push_token", token);
            jsonObject.put("error_log", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.postString(mActivity, "/?ct=push&ac=token", jsonObject, new JSONResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.i("3KSDK", "保存pushToken完成: " + jsonObject);
                if (jsonObject.optInt("code", -1) == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    String str = InitData.getDecodeString(data);
                    LogUtil.i("3KSDK", "保存PushToken结果: " + str);
                    subscribeFirebase(str);
                }
            }

            @Override
            public void onFail(Exception e) {
                LogUtil.e("3KSDK", "保存pushToken失败: " + e.toString());
            }
        });
    }


    /**
     * Parses the decoded JSON into FireBasePushEntity and posts one subscribe task per add_topic
     * and one unsubscribe task per remove_topic to the main thread. A null entity, or any
     * exception such as a null topic list, ends in the "pushEntity is null" log; an exception is
     * logged first as a parse error.
     */
    private void subscribeFirebase(String pushToken) {
        try {
            Gson gson = new Gson();
            FireBasePushEntity pushEntity = gson.fromJson(pushToken, new TypeToken<FireBasePushEntity>() {
            }.getType());
            if (pushEntity != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                for (String topic : pushEntity.getAdd_topic()) handler.post(new SubscribeTopicRunnable(this, topic));
                for (String topic : pushEntity.getRemove_topic()) handler.post(new UnsubscribeTopicRunnable(this, topic));
                return;
            }
        } catch (Exception e) {
            LogUtil.e("3KSDK", "firebase subscribe, parse error " + e.getMessage());
        }
        LogUtil.e("3KSDK", "pushEntity is null");
    }


    /**
     * Resets both flags. In password mode it shows a toast and reopens the login dialog, and the
     * game is not called back. Otherwise it posts the failure dialog to the main thread and
     * reports onInitFinish(msg, -1), so login failures are also reported as init failures.
     */
    private synchronized void callBackFail(final String msg) {
        LogUtil.i("3KSDK", "callBackFail");
        isProcessing = false;
        isInit = false;
        //帐密登录模式下重新显示登录框,否则弹失败框
        if (InitData.getInstance().isEnablePasswordLogin()) {
            ToastUtil.showShortToast(msg);
            //初始化后，展示登录对话框
            showLoginDialog(mActivity);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showFailDialog(msg);
                }
            });
            if (callBack != null) {
                callBack.onInitFinish(msg, -1);
            }
        }
    }

    //显示初始化失败对话框
    private void showFailDialog(String msg) {
        try {
            if (dialog == null) dialog = new CustomAlertDialog(mActivity);
            dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickListener() {
                @Override
                public void onConfirmClicked() {

                    dialog.dismiss();
                }

                @Override
                public void onCancelClicked() {
                    //网络诊断
                    CommonOverSdkManger.getInstance().diagnoseNetwork(mActivity);
                    dialog.dismiss();
                }
            });
            dialog.setHasCancel(true);
            dialog.setPositiveButtonText(mActivity.getString(R.string.kkk_common_dialog_ok));
            dialog.setNegativeButtonText(mActivity.getString(R.string.kkk_diagnose_title));
            dialog.setMessage(msg);
            dialog.setIcon(R.drawable.kkk_common_ic_warning);
            dialog.setNegativeButtonBackground(R.drawable.selector_kkk_common_btn_yellow_corner);
            dialog.setIconVisible(true);
            final Window window = dialog.getWindow();
            Object o = KKKSharePreferenceUtil.get(mActivity, "enableNavigation");
            // A missing preference counts as true. When it is false, the window is made
            // non-focusable while it is shown, the navigation bar is hidden on its decor view, and
            // focus is restored, which keeps the system bars hidden when the dialog opens.
            boolean enableNavigation = (boolean) (o != null ? o : true);
            if (window != null && !enableNavigation) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            // Showing is skipped when the activity is gone or finishing, but the window flags are
            // still handled below.
            if(mActivity!=null &&!mActivity.isFinishing()){
                dialog.show();
            }
            if (window != null && !enableNavigation) {
                //隐藏全面屏的操作按钮
                CommonUtil.hideNav(window.getDecorView());
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the prompt with only an OK button and no icon. It then saves showPrivacy as false, so
     * callBackSuccess will not show it again.
     */
    private void showPrivacyDialog(String title, String content){
        if (dialog == null) dialog = new CustomAlertDialog(mActivity);
        dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClicked() {

                dialog.dismiss();
            }

            @Override
            public void onCancelClicked() {
                dialog.dismiss();
            }
        });

        dialog.setHasCancel(false);
        dialog.setTitle(title);
        dialog.setPositiveButtonText(mActivity.getString(R.string.kkk_common_dialog_ok));
        dialog.setMessage(content);

        dialog.setIconVisible(false);
        final Window window = dialog.getWindow();
        Object o = KKKSharePreferenceUtil.get(mActivity, "enableNavigation");
        boolean enableNavigation = (boolean) (o != null ? o : true);
        if (window != null && !enableNavigation) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        dialog.show();
        if (window != null && !enableNavigation) {
            //隐藏全面屏的操作按钮
            CommonUtil.hideNav(window.getDecorView());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        KKKSharePreferenceUtil.save(mActivity, "showPrivacy", false);
    }


    /**
     * 充值接口
     */
    public void charge(final Activity context, final CommonSdkChargeInfo info) {
        // The time is in whole seconds. With the last call at 100, a call at 103 (difference 3) is
        // dropped and one at 104 goes through. The stamp is updated before the isCharging and
        // isInit checks, so a call refused there still starts a new window.
        long currPayTime = System.currentTimeMillis() / 1000;
        if (currPayTime - lastPayTime <= 3) {
            return;
        }
        lastPayTime = currPayTime;
        LogUtil.i("3KSDK", "charging...");
        if (isCharging) {
            LogUtil.i("3KSDK", "有支付尚未完成,忽略当前请求...");
            return;
        }
        // The Google Play state is collected before the init check and sent with the order as the
        // play_service_status JSON string.
        int googleServiceVersion = GooglePayImpNew.getInstance().getGoogleServiceVersion(context);
        boolean isReady = GooglePayImpNew.getInstance().isReady();
        boolean enabled = GooglePayImpNew.getInstance().isGoogleServiceEnabled(context);
        String error = GooglePayImpNew.getInstance().getGoogleServiceErrorMsg();
        boolean featureSupported = GooglePayImpNew.getInstance().isFeatureSupported();
        LogUtil.i("3KSDK", "recharge: version \tversion:" + googleServiceVersion + "\tisReady: " + isReady + "\tenabled:" + enabled + "\terrorMsg:" + error + "\tisFeatureSupported: " + featureSupported);
        JSONObject googleService = new JSONObject();
        try {
            googleService.put("enabled", enabled);
            googleService.put("isReady", isReady);
            googleService.put("version", googleServiceVersion);
            googleService.put("errorMsg", error);
            googleService.put("isFeatureSupported", featureSupported);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 判断初始化是否成功
        if (!isInit) {
            ToastUtil.showShortToast(context.getResources().getString(R.string.kkk_common_init_failure));
            return;
        }
        // A blocking progress dialog; only onSuccess dismisses it.
        DialogHelper.getInstance().showTipsDialog(context, context.getResources().getString(R.string.kkk_common_charge_get_info), false, false);

        //调用服务端插口，下订单
        final JSONObject jsonObject = ApiUtil.getInstance().getCommonSdkParams(context);
        try {
            Object login_uid = KKKSharePreferenceUtil.get(context, "login_uid");
            // Uses the login_uid preference, or an empty string when none is saved, passed through
            // filterNull.
            jsonObject.put("user_id", CommonUtil.filterNull(login_uid == null ? "" : login_uid.toString()));
            jsonObject.put("server_id", info.getServerId());
            jsonObject.put("server_name", info.getServerName());
            jsonObject.put("role_id", info.getRoleId());
            jsonObject.put("role_name", info.getRoleName());
            jsonObject.put("role_level", info.getRoleLevel());
            jsonObject.put("amount", info.getAmount());
            jsonObject.put("amount_type", info.getAmountType());
            jsonObject.put("pay_type", info.getPayType());
            jsonObject.put("cp_product_id", info.getProductId()); //商品Id
            jsonObject.put("product_name", info.getProductName()); //商品名,
            jsonObject.put("notify_url", info.getCallbackURL());
            jsonObject.put("callback_info", info.getCallBackInfo());
            jsonObject.put("play_service_status", googleService.toString());
            // Orders go to the pay base URL, not the base URL used for init and login.
            VolleyRequest.postString(context, ServerConfig.getBasePayUrl(), "/?ct=pay&ac=order", jsonObject, new JSONResponseHandler() {
                @Override
                public void onSuccess(JSONObject result) {
                    isCharging = false;
                    try {
                        DialogHelper.getInstance().dismissTipsDialog();
                        String msg = result.optString("msg");
                        LogUtil.i("3KSDK", "充值下单结果: " + result.toString());
                        if (result.optInt("code", -1) == 0) {
                            if (!TextUtils.isEmpty(msg))
                                ToastUtil.showShortToast(msg);
                            JSONObject data = result.optJSONObject("data");
                            String decodeString = InitData.getDecodeString(data);
                            LogUtil.i("3KSDK", "create order decode: " + decodeString);
                            JSONObject order_data = new JSONObject(decodeString);
                            if (order_data.has("order_id")) {
                                // A missing coco reads as 1, which means native purchase through
                                // imp.charge; any other value means web payment.
                                if (order_data.optInt("coco", 1) == 1) {
                                    // The order id and charge info are recorded in
                                    // ChargeInfoCallBack before imp.charge runs, and the info's
                                    // product id is replaced by the server's product_id.
                                    ChargeInfoCallBack.getIntance().orderId = order_data.optString("order_id");
                                    ChargeInfoCallBack.getIntance().entry = info;
                                    //订单创建成功
                                    info.setProductId(order_data.optString("product_id"));
                                    imp.charge(mActivity, info);
                                    if (listener != null) {
                                        listener.showResult(ServerConfig.getBasePayUrl() + "/?ct=pay&ac=order", jsonObject, decodeString);
                                    }
                                } else {
                                    //跳转网页支付
                                    String payUrl = order_data.optString("url");
                                    LogUtil.i("支付地址:" + payUrl);
                                    // An empty url shows the order-failure dialog and reports
                                    // onChargeFinish("", -1). Otherwise the page opens with
                                    // canBack false, and no charge callback is made from here.
                                    if (TextUtils.isEmpty(payUrl)) {
                                        String error = context.getString(R.string.kkk_common_create_order_fail);
                                        complain(error + "<br/>Empty  url");
                                        callBack.onChargeFinish("", -1);
                                    } else {
                                        Intent intent = new Intent(context, WebViewPageActivity.class);
                                        intent.putExtra("url", payUrl);
                                        intent.putExtra("canBack", false);
                                        context.startActivity(intent);
                                    }


                                }
                            } else {
                                //下订单失败
                                String error = context.getString(R.string.kkk_common_create_order_fail);
                                // A response without order_id counts as a failed order.
                                complain(error + "<br/>" + msg);
                                callBack.onChargeFinish("", -1);
                            }

                        } else {
                            //下订单失败
                            String error = context.getString(R.string.kkk_common_create_order_fail);
                            complain(error + "<br/>" + msg);
                            callBack.onChargeFinish("", -1);
                            if (listener != null) {
                                listener.showResult(ServerConfig.getBasePayUrl() + "/?ct=pay&ac=order", jsonObject, result.toString());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception here, such as decoded data that is not JSON, is only
                        // printed. The progress dialog has already been dismissed.
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFail(Exception e) {
                    isCharging = false;
                    LogUtil.i("3KSDK", "充值下单失败: " + e.toString());
                    String errorMsg = context.getString(R.string.kkk_common_create_order_fail);
                    // Falls back to toString when the exception message is null or empty.
                    String msg = TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
                    complain(errorMsg + "<br>" + msg);
                    callBack.onChargeFinish("", -1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        isCharging = true;
    }


    /**
     * 支付报错回调
     */
    private void complain(String message) {
        // The message is shown in the tips dialog, which replaces any progress dialog.
        LogUtil.d("3KSDK", "**** TrivialDrive Error: " + message);
        DialogHelper.getInstance().showTipsDialog(mActivity, message, true, false);
    }


    public void onWindowFocusChange() {

    }


    /**
     * 公共处理activity的生命周期
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("3KSDK", "onActivityResult " + requestCode + "\tresultCode:" + resultCode + "\tdata: " + data);
    }


    public void onNewIntent(Intent intent) {

    }


    public void onStart(Activity mActivity) {

    }


    public void onRestart(Activity mActivity) {

    }


    public void onResume(Activity mActivity) {
        // Before init the float button is shown. After init the same three-way preference rule as
        // in callBackSuccess applies.
        if (!isInit) {
            controlFlow(mActivity, true);
        }else{
            int controlFlow = (int) KKKSharePreferenceUtil.get(mActivity, "flowButtonStatus", 0);
            if (controlFlow == 0) {
                boolean isFlowButtonShow = InitData.getInstance().getIsFlowButtonShow();
                controlFlow(mActivity, isFlowButtonShow);
            } else if (controlFlow == 1) {
                controlFlow(mActivity, true);
            } else {
                controlFlow(mActivity, false);
            }
        }
        imp.onResume(mActivity);
        // Updated last, so later dialogs and callbacks use the activity that was just resumed.
        this.mActivity = mActivity;
    }


    public void onPause(Activity activity) {
        // Both branches hide the float button.
        if (!isInit) {
            controlFlow(activity, false);
        }else{
            controlFlow(activity, false);
        }
    }


    public void onStop(Activity activity) {
    }


    public void onDestroy(Activity activity) {
        imp.doRelease(activity);
    }


    public void onConfigurationChanged(Configuration newConfig) {

    }

    /***************************公共插口****************************/


    /**
     * 显示退出界面
     *
     * @param activity
     * @param callBack
     */
    public void showExitView(Activity activity, CommonSdkCallBack callBack) {
        if (imp != null)
            imp.showExitView(activity, callBack);
    }

    /**
     * 控制悬浮窗的显示和隐藏
     *
     * @param activity
     * @param isShow
     */
    public void controlFlow(Activity activity, boolean isShow) {
        if (imp != null) {
            // Passes the current isInit to imp before each show or hide. The red point is
            // refreshed even when imp is null.
            imp.setIsInit(isInit);
            imp.controlFlow(activity, isShow);
        }
        CommonOverSdkManger.getInstance().updateFloatingViewRedPoint();
    }

    /**
     * 显示个人界面
     *
     * @param activity
     */
    public void showPersonView(Activity activity) {
        // Like the other guarded calls, this refuses with the init-failure toast until
        // callBackSuccess has set isInit.
        if (!isInit) {
            ToastUtil.showShortToast(activity.getResources().getString(R.string.kkk_common_init_failure));
            return;
        }
        imp.showPersonView(activity);
    }

    /**
     * 埋点，自定义事件
     *
     * @param activity
     * @param actionType
     * @param actionName
     * @param params
     */
    public void logEvent(Activity activity, int actionType, String actionName, Bundle params) {
        LogUtil.d("3KSDK", "自定义事件:" + actionName + "\t: " + (params == null ? "" : params.toString()));
        if (!isInit) {
            ToastUtil.showShortToast(activity.getResources().getString(R.string.kkk_common_init_failure));
            return;
        }
        imp.logEvent(activity, actionType, actionName, params);
    }

    /**
     * Unlike logEvent, the Adjust calls are forwarded even before init.
     */
    public void logAdjustEvent(Activity activity, String actionType, Bundle params) {
        LogUtil.d("3KSDK", ("Adjust event:" + actionType + "\t: " + (params == null ? "" : params.toString())));
        imp.logAdjustEvent(activity, actionType, params);
    }

    public void logAdjustRevenue(Activity activity, String actionType, double amount, String currency, Bundle parms) {
        // Locale.US keeps a decimal point, and the amount is shown with two decimals, so 4.5 is
        // logged as 4.50.
        LogUtil.d("3KSDK", String.format(Locale.US, "Adjust revenue event: %1$s\t price: %2$.2f\tcurrency: %3$s\tbundle:%4$s ", actionType, amount, currency, parms == null ? "" : parms.toString()));
        imp.logAdjustRevenue(activity, actionType, amount, currency, parms);
    }


    /**
     * 标准事件
     *
     * @param activity
     * @param event
     * @param scene
     * @param standardEventInfo
     */
    public void logStandardEvent(Activity activity, int event, int scene, StandardEventInfo standardEventInfo) {
        LogUtil.d("3KSDK", "标准:" + scene + "\t: " + (standardEventInfo == null ? "" : standardEventInfo.toString()));
        if (!isInit) {
            ToastUtil.showShortToast(activity.getResources().getString(R.string.kkk_common_init_failure));
            return;
        }
        imp.logStandardEvent(activity, event, scene, standardEventInfo);
    }


    /**
     * 调起分享
     *
     * @param activity
     * @param shareInfo
     */
    public void share(Activity activity, CommonSdkShareInfo shareInfo) {
        if (!isInit) {
            ToastUtil.showShortToast(activity.getResources().getString(R.string.kkk_common_init_failure));
            return;
        }
        imp.share(activity, shareInfo);
    }


    /**
     * 切语言
     */
    public void changeLanguage(Activity activity, String language) {
        imp.changeLanguage(activity, language);
    }


    public void showHelpCenter(Activity activity) {
        if (imp != null)
            imp.showHelpCenter(activity);
    }

    /**
     * 上报角色升级
     *
     * @param activity
     * @param roleInfo
     */
    public void roleUpgrade(Activity activity, CommonSdkRoleInfo roleInfo) {
        if (!isInit) {
            ToastUtil.showShortToast(activity.getResources().getString(R.string.kkk_common_init_failure));
            return;
        }
        imp.roleUpgrade(activity, roleInfo);
    }

    public void updateFlowButton(Activity activity, JSONObject jsonObject) {
        imp.updateFlowButton(activity, jsonObject);
    }

    /**
     * 上报创角
     *
     * @param activity
     * @param roleInfo
     */
    public void roleAdd(Activity activity, CommonSdkRoleInfo roleInfo) {
        if (!isInit) {
            ToastUtil.showShortToast(activity.getResources().getString(R.string.kkk_common_init_failure));
            return;
        }
        imp.roleAdd(activity, roleInfo);
    }

    /**
     * 上报角色登录
     *
     * @param activity
     * @param roleInfo
     */
    public void roleLogin(Activity activity, CommonSdkRoleInfo roleInfo) {
        if (!isInit) {
            ToastUtil.showShortToast(activity.getResources().getString(R.string.kkk_common_init_failure));
            return;
        }
        imp.roleLogin(activity, roleInfo);
    }

    /**
     * 资源加载完成后调用
     *
     * @param activity
     */
    public void loadSucceed(Activity activity) {
        if (!isInit) {
            ToastUtil.showShortToast(activity.getResources().getString(R.string.kkk_common_init_failure));
            return;
        }
        imp.loadSucceed(activity);
    }

    /**
     * 更新悬浮按钮
     *
     * @param show
     */
    public void updateFloatingView(boolean show) {
        if (imp != null)
            imp.updateFloatingView(show);
    }

    /**
     * 切换帐号
     * @param activity
     */
    public void changeAccount(Activity activity) {
        // Listens for the switch, SDK-change and bind actions. If a receiver is already
        // registered, that one is reused with its own filter. The first matching broadcast
        // unregisters it.
        if (!isInit) {
            ToastUtil.showShortToast(activity.getResources().getString(R.string.kkk_common_init_failure));
            return;
        }
        Intent intent = new Intent(activity, ThirdLoginFilterActivity.class);
        intent.setAction("action_login_change");
        activity.startActivity(intent);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_account_bind");
        filter.addAction("action_sdk_change");
        filter.addAction("action_login_change");
        if (checkReceiver == null) {
            checkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleReceiver(context, intent);
                }
            };
            LocalBroadcastManager.getInstance(activity).registerReceiver(checkReceiver, filter);
        }
    }


    /**
     * 获取商品列表
     * @param activity
     * @param callBack
     */
    public void getPurchaseList(Activity activity, PurchaseListCallBack callBack) {
        if (!isInit) {
            ToastUtil.showShortToast(activity.getResources().getString(R.string.kkk_common_init_failure));
            return;
        }
        // After the init check, a rapid repeat call is ignored before the Google product query is
        // made.
        if (CommonUtil.isDoubleClick()){
            return;
        }
        GooglePayImpNew.getInstance().queryProductDetails(activity,callBack);
    }

}
