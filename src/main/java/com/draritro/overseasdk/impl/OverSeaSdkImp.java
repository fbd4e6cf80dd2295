/*
 * Connects a game to the billing singleton GooglePayImpNew, Facebook app events, Twitter, Adjust
 * and the SDK's own server, behind the CommonInterface methods the game calls. Only init sets
 * callBack, and charge, share and changeLanguage report through it. roleLogin and roleUpgrade save
 * the role as JSON under the preference key "roleInfo", which showPersonView, loadSucceed and
 * every server event upload read back. Their successful responses lead into updateFlowButton and
 * then controlFlow, which owns the single floating button in floatView. Server requests go through
 * VolleyRequest with the common SDK parameters, and most successful ones are echoed to the
 * optional OnResultListener.
 */
package com.draritro.overseasdk.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.core.content.FileProvider;

import cn.draritro.data.DataSdkPluginSdk;
import cn.draritro.apm.vision.Avenger;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draritro.overseasdk.R;
import com.draritro.overseasdk.activity.AccountSettingActivity;
import com.draritro.overseasdk.activity.FAQActivity;
import com.draritro.overseasdk.activity.KKKBaseShareActivity;
import com.draritro.overseasdk.activity.WebViewPageActivity;
import com.draritro.overseasdk.api.CommonInterface;
import com.draritro.overseasdk.api.CommonSdkCallBack;
import com.draritro.overseasdk.api.OnResultListener;
import com.draritro.overseasdk.constant.StandardEventInfo;
import com.draritro.overseasdk.entry.CommonSdkChargeInfo;
import com.draritro.overseasdk.entry.CommonSdkInitInfo;
import com.draritro.overseasdk.entry.CommonSdkRoleInfo;
import com.draritro.overseasdk.entry.CommonSdkShareInfo;
import com.draritro.overseasdk.entry.CommonUserInfo;
import com.draritro.overseasdk.facebook.FacebookShareActivity;
import com.draritro.overseasdk.google.GooglePayImpNew;
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;
import com.draritro.overseasdk.view.CustomDialog;
import com.draritro.overseasdk.view.FloatingActionView;
import com.draritro.overseasdk.vk.VKShareActivity;
import com.draritro.overseasdk.web.JSONResponseHandler;
import com.draritro.overseasdk.web.ServerConfig;
import com.draritro.overseasdk.web.VolleyRequest;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps the stored callback, the floating button and the Facebook logger. The dialog
 * and floating-button methods build views, so Android requires them to run on the main thread.
 */
public class OverSeaSdkImp implements CommonInterface {

    private final String TAG = "3KSDK";
    /**
     * Optional observer that gets each request's URL, parameters and raw response text after
     * success. showHelpCenter passes an empty response because it only builds a URL. Null turns
     * the echo off.
     */
    private OnResultListener listener;
    /**
     * Set only in init. charge, share and changeLanguage report through it, whereas showExitView
     * uses the callback passed in its own call.
     */
    private CommonSdkCallBack callBack;
    /**
     * Filled in init, but the other methods call GooglePayImpNew.getInstance() instead of reading
     * this field.
     */
    private GooglePayImpNew googleImp;
    /**
     * Exit dialog from the latest showExitView call. The button listeners read this field at click
     * time to dismiss it.
     */
    private CustomDialog customDialog;
    /**
     * Null means no floating button exists. controlFlow builds one only when this is null and sets
     * it back to null when hiding, as doRelease also does.
     */
    private FloatingActionView floatView;
    /**
     * Read when the floating button is tapped, not when it is built: true opens the server help
     * center, false the local FAQ screen.
     */
    private boolean isInit;
    /**
     * Created on the first Facebook event and reused, so it stays bound to the activity given on
     * that first call.
     */
    private AppEventsLogger appLogger;

    /**
     * Construction does nothing; all setup waits for init.
     */
    public OverSeaSdkImp() {

    }

    /**
     * Replaces the observer. Requests already in flight read the field only when they finish, so
     * they report to the new one.
     */
    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    /**
     * Stores the callback and starts the billing singleton on this activity, then sets up Facebook
     * and Twitter. Each third-party step catches NoClassDefFoundError on its own, so an app built
     * without that library still finishes the other steps.
     */
    @Override
    public void init(Activity activity, CommonSdkInitInfo initInfo, CommonSdkCallBack callBack) {
        this.callBack = callBack;
        googleImp = GooglePayImpNew.getInstance();
        googleImp.init(activity);
        // sdkInitialize runs only when Facebook is not yet set up, but activateApp runs on every
        // init call.
        try {
            // 使用Facebook日志
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity.getApplicationContext());
            }
            AppEventsLogger.activateApp(activity.getApplication());
        } catch (NoClassDefFoundError e) {
            LogUtil.i(TAG, "未集成Facebook依赖");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key comes from InitData, and only a value containing "||" leads to Twitter setup.
        String key = InitData.getInstance().getTwitter_key();
        LogUtil.i(TAG, "twitter_key loaded: " + !TextUtils.isEmpty(key));
        // An empty key only warns and a key without "||" only logs an error. In both cases Twitter
        // is left uninitialized.
        if (TextUtils.isEmpty(key)) {
            LogUtil.w(TAG, "twitter key is empty");
        } else if (key.contains("||")) {
            try {
                // key format: apiKey||secretKey
                String[] split = key.split("\\|\\|");
                // split takes a regular expression, so both pipes are escaped: "abc||xyz" yields
                // apiKey "abc" and secretKey "xyz". With "abc||" the trailing empty part is
                // dropped, split[1] throws ArrayIndexOutOfBoundsException, and the catch below
                // leaves Twitter uninitialized.
                String apiKey = split[0];
                String secretKey = split[1];
                LogUtil.i(TAG, String.format("twitter apiKey %s", apiKey));
                Twitter.initialize(new TwitterConfig.Builder(activity)
                        .logger(new DefaultLogger(Log.WARN))
                        .twitterAuthConfig(new TwitterAuthConfig(apiKey, secretKey))
                        .debug(true)
                        .build());
                LogUtil.i(TAG, "twitter initialize succeed");
            } catch (Exception e) {
                e.printStackTrace();
            } catch (NoClassDefFoundError e) {
                LogUtil.i(TAG, "未集成Twitter依赖");
            }
        } else {
            LogUtil.e(TAG, "twitter key is incorrect");
        }

    }

    /**
     * Points the billing singleton's callback at the one stored by init before every purchase, so
     * purchase results arrive there. Before init runs, that callback is null.
     */
    @Override
    public void charge(Activity activity, CommonSdkChargeInfo chargeInfo) {
        GooglePayImpNew.getInstance().setCallBack(callBack);
        GooglePayImpNew.getInstance().chargeNew(activity, chargeInfo);
    }

    /**
     * Shows an exit dialog. Confirming reports code 0 after calling Avenger's onDestory and
     * DataSdkPluginSdk's onDestroy. Cancelling or releasing the back key reports -1 and releases
     * nothing, so 0 is the only result sent after those shutdown calls.
     */
    @Override
    public void showExitView(final Activity context, final CommonSdkCallBack callBack) {
        LogUtil.d("show Exit dialog");
        // Applies the saved language to the activity's resources before inflating, so the dialog's
        // strings come out in that language.
        setLanguage(context);
        LayoutInflater inflater = context.getLayoutInflater();
        final View view = inflater.inflate(R.layout.kkk_common_dialog_exit,
                null);
        view.requestFocus();
        customDialog = new CustomDialog(context, view);
        customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // This runs for both the down and up events of a single back press; only the up
                // event reports -1. Returning false keeps the dialog's default key handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Log.i(TAG, "window on keydown");
                    }
                    if (callBack != null && event.getAction() == KeyEvent.ACTION_UP) {
                        callBack.onExitViewFinish("exit game", -1);
                    }
                }
                return false;
            }
        });
        View okExit = view.findViewById(R.id.kkk_exit_ok);
        View cancelExit = view.findViewById(R.id.kkk_exit_cancel);
        cancelExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The saved enableNavigation flag defaults to true when absent and is cast to
                // Boolean, so it must have been stored as one. When it is false, the navigation
                // bar is hidden again after the dialog closes. Any exception from that is
                // swallowed so the callback below still runs.
                Object enable = KKKSharePreferenceUtil.get(context, "enableNavigation");
                boolean enableNavigation = true;
                if (enable != null) {
                    enableNavigation = (Boolean) enable;
                }
                customDialog.dismiss();
                if (!enableNavigation) {
                    try {
                        CommonUtil.hideNav(context.getWindow().getDecorView());
                    } catch (Exception e) {
                    }
                }
                if (callBack != null) {
                    callBack.onExitViewFinish("exit game", -1);
                }
            }
        });
        okExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed and both shutdown calls return before code 0 is
                // reported, so the game gets the result only after they have run.
                customDialog.dismiss();
                Avenger.getInstance().onDestory();
                if (DataSdkPluginSdk.getInstance() != null) {
                    DataSdkPluginSdk.getInstance().onDestroy();
                }
                if (callBack != null) {
                    callBack.onExitViewFinish("exit game", 0);
                }
            }
        });

        // The window is fetched before show(), but setLayout runs only after show() and after the
        // size is computed. With a null window the sizing step is skipped.
        Window window = customDialog.getWindow();
        customDialog.show();
        // 调整长度
        int screenWidth;
        int screenHeight;
        int dialogWidth;
        int dialogHeight;
        DisplayMetrics displayMetrics = CommonUtil.getDisplayMetrics(context);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Casts truncate in both branches. Landscape takes the height from the screen first: a
        // 1085-pixel-high screen gives (int)542.5 = 542 high and (int)758.8 = 758 wide. Portrait
        // takes the width first: a 1085-pixel-wide screen gives 759 wide and (int)455.4 = 455
        // high.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogHeight = (int) (screenHeight * 0.5);
            dialogWidth = (int) (dialogHeight * 1.4);
        } else {
            dialogWidth = (int) (screenWidth * 0.7);
            dialogHeight = (int) (dialogWidth * 0.6);
        }
        if (window != null) {
            window.setLayout(dialogWidth, dialogHeight);
        }
    }

    /**
     * Reads the string that changeLanguage saved under "language", falling back to the device
     * locale when it is absent or empty. "zh_CN" becomes Locale("zh", "CN") and "en" becomes
     * Locale("en", ""). The change goes to this activity's resources only, unlike changeLanguage,
     * which updates the application resources.
     */
    private void setLanguage(Activity context) {
        Object language = KKKSharePreferenceUtil.get(context, "language");
        if (language == null) {
            language = "";
        }
        String lan = language.toString();
        String country = "";
        if (TextUtils.isEmpty(lan)) {
            lan = Locale.getDefault().toString();
        }
        if (lan.contains("_")) {
            String[] split = lan.split("_");
            lan = split[0];
            country = split[1];
        }
        Locale locale = new Locale(lan, country);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, null);
    }

    /**
     * Opens the account settings screen with the role saved by roleLogin or roleUpgrade. If
     * nothing is saved or parsing throws, an empty CommonSdkRoleInfo is sent instead, because the
     * assignment never happens on failure. The cast assumes the preference holds a String.
     */
    @Override
    public void showPersonView(Activity activity) {
        String roleInfoJson = (String) KKKSharePreferenceUtil.get(activity, "roleInfo");
        CommonSdkRoleInfo roleInfo = new CommonSdkRoleInfo();
        if (!TextUtils.isEmpty(roleInfoJson)) {
            Gson gson = new Gson();
            try {
                roleInfo = gson.fromJson(roleInfoJson,
                        new TypeToken<CommonSdkRoleInfo>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(activity, AccountSettingActivity.class);
        LogUtil.i(TAG, "role Info: " + roleInfo.toString());
        // The putExtra overload used here requires CommonSdkRoleInfo to be Serializable or
        // Parcelable; the receiving screen reads it as "data".
        intent.putExtra("data", roleInfo);
        activity.startActivity(intent);
    }

    /**
     * Showing builds the button on the first call, reuses it afterwards and calls display() each
     * time. Hiding calls disappear() and destroy() and drops the reference, so the next show
     * builds a fresh one. Hiding when no button exists does nothing.
     */
    @Override
    public void controlFlow(final Activity context, boolean isShow) {
        int[] buttonSize = {100, 100};
        LogUtil.i(TAG, "controlFlow: " + isShow);
        if (isShow) {
            if (floatView == null) {
                LogUtil.i(TAG, "new controlFlow: " + isShow);
                floatView = new FloatingActionView(context, buttonSize);
                floatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isInit is read at tap time, so calling setIsInit later changes where an
                        // existing button leads.
                        if (isInit) {
                            showHelpCenter(context);
                        } else {
                            toFAQActivity(context);
                        }
                    }
                });


            }
            floatView.display();
        } else {
            if (floatView != null) {
                floatView.disappear();
                floatView.destroy();
                floatView = null;
            }
        }
    }

    /**
     * Destroys the floating button without calling disappear() first, unlike controlFlow(false),
     * then destroys the billing singleton. The stored callback, listener and Facebook logger are
     * kept.
     */
    @Override
    public void doRelease(Activity activity) {
        if (floatView != null) {
            floatView.destroy();
            floatView = null;
        }
        GooglePayImpNew.getInstance().destroy();
    }

    /**
     * Saves the role as JSON first, refreshes the heartbeat data, then posts the role to the
     * upgrade endpoint. Because the save comes before any network work, later reads of "roleInfo"
     * see this role even when the request fails. On success the same param object, now holding the
     * role fields, goes to updateFlowButton; a failure is only logged.
     */
    @Override
    public void roleUpgrade(final Activity activity, CommonSdkRoleInfo roleInfo) {
        JSONObject param = ApiUtil.getInstance().getCommonSdkParams(activity);
        try {
            // 存储玩家信息
            KKKSharePreferenceUtil.save(activity, "roleInfo",
                    new Gson().toJson(roleInfo));
            ApiUtil.getInstance().updateHeartBeatInfo(activity);
            // JSONObject.put with a null value removes the key, so when no "login_uid" is saved
            // the request carries no user_id at all.
            param.put("user_id",
                    KKKSharePreferenceUtil.get(activity, "login_uid"));
            param.put("server_id",
                    CommonUtil.filterNull(roleInfo.getServer_id()));
            param.put("server_name",
                    CommonUtil.filterNull(roleInfo.getServer_name()));
            param.put("role_id",
                    CommonUtil.filterNull(roleInfo.getRoleId()));
            param.put("role_name",
                    CommonUtil.filterNull(roleInfo.getRole_name()));
            param.put("balance",
                    CommonUtil.filterNull(roleInfo.getBalance()));
            // role_level goes in as returned, without filterNull.
            param.put("role_level", roleInfo.getRole_level());

            VolleyRequest.postString(activity, "/?ct=role&ac=upgrade", param,
                    new JSONResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            LogUtil.i(TAG, "角色升级结果成功: "
                                    + response.toString());
                            if (listener != null) {
                                listener.showResult(ServerConfig.getBaseUrl() + "/?ct=role&ac=upgrade", param, response.toString());
                            }
                            // Runs only after a successful upgrade response, so the
                            // floating-button state is refreshed once the role has been reported.
                            updateFlowButton(activity, param);
                        }

                        @Override
                        public void onFail(Exception error) {
                            LogUtil.e(TAG, "角色升级结果失败: " + error.toString());

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the floating button shows, using the cached "flowButtonStatus". 0, the
     * default, asks the server; 1 shows the button with no request; any other value hides it with
     * no request. The server answer is cached only when it says off: 2 is saved so later calls
     * skip the request. Errors, missing data and failures hide the button but save nothing, so the
     * next call asks again.
     */
    @Override
    public void updateFlowButton(final Activity mActivity, final JSONObject baseJson) {
        // The cast to Integer means the preference must hold an int. A missing entry reads as the
        // default 0.
        int status = (Integer) KKKSharePreferenceUtil.get(mActivity, "flowButtonStatus", 0);
        if (status == 0)
            VolleyRequest.postString(mActivity, "/?ct=buoy",
                    baseJson, new JSONResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // This status is the response code, separate from the cached
                                // status read above. A missing code reads as -1 and is handled
                                // like any other non-zero code.
                                int status = response.optInt("code",
                                        -1);
                                if (status == 0) {
                                    // 解析数据
                                    JSONObject responseData = response
                                            .optJSONObject("data");
                                    // data数据的解密
                                    String decodeString = InitData
                                            .getDecodeString(responseData);
                                    // The data field is decoded by InitData.getDecodeString before
                                    // parsing. If decoding or parsing throws, the catch below only
                                    // prints it and controlFlow is not called, so the button keeps
                                    // its current state.
                                    JSONObject jsonData = new JSONObject(decodeString);
                                    // 判断是否有buoy_switch
                                    if (jsonData.has("buoy_switch")) {
                                        int is_show = jsonData.optInt("buoy_switch");
                                        // The switch is also kept in InitData as a string, so 1 is
                                        // stored as "1".
                                        InitData.getInstance().setIsFlowButtonShow(Integer.toString(is_show));
                                        LogUtil.e("zhijin", "buoy_switch:" + is_show);
                                        // Only 1 shows the button. 0 or any other number hides it
                                        // and caches 2.
                                        if (is_show == 1) {
                                            controlFlow(mActivity, true);
                                        } else {
                                            controlFlow(mActivity, false);
                                            // 做一个持久化存储
                                            KKKSharePreferenceUtil
                                                    .save(mActivity, "flowButtonStatus", 2);
                                        }
                                    } else {
                                        // A decoded payload without buoy_switch hides the button
                                        // but caches nothing.
                                        controlFlow(mActivity, false);
                                    }
                                } else {
                                    controlFlow(mActivity, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Exception error) {
                            LogUtil.e(TAG, "浮标获取结果失败: "
                                    + (TextUtils.isEmpty(error.getMessage()) ? error
                                    .toString() : error.getMessage()));
                            controlFlow(mActivity, false);
                        }
                    });
        else if (status == 1)
            controlFlow(mActivity, true);
        else
            controlFlow(mActivity, false);
    }

    /**
     * Same sequence as roleUpgrade, posting to the login endpoint instead. It saves the role under
     * "roleInfo", refreshes the heartbeat and sends the role. On success it echoes the result and
     * refreshes the floating button with the same parameters. A failure is only logged and leaves
     * the button untouched.
     */
    @Override
    public void roleLogin(final Activity activity, CommonSdkRoleInfo roleInfo) {
        JSONObject param = ApiUtil.getInstance().getCommonSdkParams(activity);
        try {
            // 存储玩家信息
            KKKSharePreferenceUtil.save(activity, "roleInfo",
                    new Gson().toJson(roleInfo));
            ApiUtil.getInstance().updateHeartBeatInfo(activity);
            param.put("user_id",
                    KKKSharePreferenceUtil.get(activity, "login_uid"));
            param.put("server_id",
                    CommonUtil.filterNull(roleInfo.getServer_id()));
            param.put("server_name",
                    CommonUtil.filterNull(roleInfo.getServer_name()));
            param.put("role_id",
                    CommonUtil.filterNull(roleInfo.getRoleId()));
            param.put("role_name",
                    CommonUtil.filterNull(roleInfo.getRole_name()));
            param.put("balance",
                    CommonUtil.filterNull(roleInfo.getBalance()));
            param.put("role_level", roleInfo.getRole_level());

            VolleyRequest.postString(activity, "/?ct=role&ac=login", param,
                    new JSONResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            LogUtil.i(TAG, "role login succeed: " + response.toString());
                            if (listener != null) {
                                listener.showResult(ServerConfig.getBaseUrl() + "/?ct=role&ac=login", param, response.toString());
                            }
                            updateFlowButton(activity, param);
                        }

                        @Override
                        public void onFail(Exception error) {
                            LogUtil.e(TAG, "角色登录结果失败: "
                                    + (TextUtils.isEmpty(error.getMessage()) ? error
                                    .toString() : error.getMessage()));

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a newly created role. Unlike roleLogin and roleUpgrade it does not save the role under
     * "roleInfo", refresh the heartbeat or update the floating button, so later role-based calls
     * still use the previously saved role.
     */
    @Override
    public void roleAdd(Activity activity, CommonSdkRoleInfo roleInfo) {
        JSONObject param = ApiUtil.getInstance().getCommonSdkParams(activity);
        try {
            param.put("user_id",
                    KKKSharePreferenceUtil.get(activity, "login_uid"));
            param.put("server_id",
                    CommonUtil.filterNull(roleInfo.getServer_id()));
            param.put("server_name",
                    CommonUtil.filterNull(roleInfo.getServer_name()));
            param.put("role_id",
                    CommonUtil.filterNull(roleInfo.getRoleId()));
            param.put("role_name",
                    CommonUtil.filterNull(roleInfo.getRole_name()));
            param.put("role_level", roleInfo.getRole_level());
            param.put("balance", CommonUtil.filterNull(roleInfo.getBalance()));

            VolleyRequest.postString(activity, "/?ct=role&ac=add", param,
                    new JSONResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            LogUtil.i(TAG, "角色添加结果成功: " + response.toString());

                            if (listener != null) {
                                listener.showResult(ServerConfig.getBaseUrl() + "/?ct=role&ac=add", param, response.toString());
                            }
                        }

                        @Override
                        public void onFail(Exception error) {
                            LogUtil.e(TAG, "角色添加结果失败: "
                                    + (TextUtils.isEmpty(error.getMessage()) ? error
                                    .toString() : error.getMessage()));

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void share(Activity activity, CommonSdkShareInfo shareInfo) {
        // The listener is set through a static setter before any share screen starts, so each call
        // replaces the previous listener. Outcomes reported through KKKBaseShareActivity map to 0
        // for success and -1 for cancel or error on the callback stored by init.
        KKKBaseShareActivity.setOnShareListener(new KKKBaseShareActivity.OnShareListener() {
            @Override
            public void onShareSuccess() {
                if (callBack != null) {
                    callBack.onShareFinish("", 0);
                }
            }

            @Override
            public void onShareCancel() {
                if (callBack != null) {
                    callBack.onShareFinish("User cancelled", -1);
                }
            }

            @Override
            public void onShareError(Exception error) {
                if (callBack != null) {
                    // A null error still reports -1, with the message "error: ".
                    callBack.onShareFinish("error: " + (error != null ? error.getMessage() : ""), -1);
                }
            }
        });
        // Platform codes: 1 opens FacebookShareActivity, 2 VKShareActivity, 3 the Twitter composer
        // and 4 LINE. The Twitter and LINE paths open outside screens directly and send no result
        // through the callback. Any other code fails at once with -1.
        int sharePlatform = shareInfo.getSharePlatform();
        if (sharePlatform == 1) {
            Intent intent = new Intent(activity, FacebookShareActivity.class);
            intent.putExtra("data", shareInfo);
            activity.startActivity(intent);
        } else if (sharePlatform == 2) {
            Intent intent = new Intent(activity, VKShareActivity.class);
            intent.putExtra("data", shareInfo);
            activity.startActivity(intent);
        } else if (sharePlatform == 3) {
            shareTwitter(activity, shareInfo);
        } else if (sharePlatform == 4) {
            shareLine(activity, shareInfo);
        } else {
            callBack.onShareFinish("unsupported share platform", -1);
        }
    }

    /**
     * Sends an ACTION_SEND intent straight to LINE's chat picker through an explicit component.
     * Share type 1 sends text, 2 sends the first image path, and every other value is treated as
     * video. An empty or null media list returns without any feedback.
     */
    private void shareLine(Activity activity, CommonSdkShareInfo shareInfo) {
        try {
            ComponentName mComponentName = new ComponentName(
                    "jp.naver.line.android",
                    "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            int contentType = shareInfo.getShareType();
            //文本分享
            if (contentType == 1) {
                intent.setType("text/");
                // Title and URL are joined by one space, so title "Join" and URL "x" send "Join
                // x".
                intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getContentTitle() + " " + shareInfo.getContentURL());
            }
            //图片分享
            else if (contentType == 2) {
                List<String> list = shareInfo.getImageFileUris();
                if (list == null || list.size() == 0) {
                    return;
                }
                String filepath = list.get(0);
                Uri imageUri;
                //检测版本进行处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".file_provider", new File(filepath));
                } else {
                    imageUri = Uri.fromFile(new File(filepath));
                }
                LogUtil.i(TAG, "Line share image: " + imageUri);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/");
            }
            //视频分享
            else {
                List<Uri> list = shareInfo.getVideoFileUris();
                if (list == null || list.size() == 0) {
                    return;
                }
                // The video list holds Uris, so the first one is turned back into a filesystem
                // path and then wrapped the same way as an image.
                String filepath = list.get(0).getPath();
                Uri imageUri;
                //检测版本进行处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".file_provider", new File(filepath));
                } else {
                    imageUri = Uri.fromFile(new File(filepath));
                }
                LogUtil.e(TAG, "Line share video: " + imageUri);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("video/");
                intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getContentTitle());

            }
            intent.setComponent(mComponentName);

            // A null result shows the install toast; otherwise the intent is started. An app that
            // is not installed then surfaces as ActivityNotFoundException, which the catch below
            // answers with the same toast.
            List<ResolveInfo> ri = activity.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // 判断Line是否可用
            if (ri == null) {
                ToastUtil.showShortToast(activity.getString(R.string.kkk_common_share_install_line));
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showShortToast(activity.getString(R.string.kkk_common_share_install_line));
        }
    }

    /**
     * Builds a tweet with the content title as text. Type 2 attaches the first image string parsed
     * as a Uri and type 1 attaches the content URL. Type 3 returns before the composer is shown,
     * so nothing is shared. A malformed URL is printed and the composer still opens without it. A
     * build lacking the Twitter library only logs.
     */
    private void shareTwitter(Activity activity, CommonSdkShareInfo shareInfo) {
        int contentType = shareInfo.getShareType();
        try {
            TweetComposer.Builder builder = new TweetComposer.Builder(activity);
            //图片分享
            if (contentType == 2) {
                List<String> list = shareInfo.getImageFileUris();
                if (list != null && list.size() > 0) {
                    Uri imageUri = Uri.parse(list.get(0));
                    LogUtil.i(TAG, "twitter image: " + imageUri.toString());
                    builder.image(imageUri);
                }
            }
            //链接分享
            if (contentType == 1) {
                try {
                    builder.url(new URL(shareInfo.getContentURL()));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            //类型3不分享
            if (contentType == 3) {
                return;
            }
            // Reached for every type except 3; type 0, for example, opens the composer with text
            // only.
            builder.text(shareInfo.getContentTitle());
            builder.show();
        } catch (NoClassDefFoundError e) {
            LogUtil.i(TAG, "未集成Twitter依赖");
        }
    }

    /**
     * Splits a value like "pt_BR" into Locale("pt", "BR") and applies it to the application
     * resources, then saves the string under "language" for setLanguage. An empty value is
     * replaced by the device locale string, and that string is what gets saved. Whenever a
     * callback is stored it gets code 0.
     */
    @Override
    public void changeLanguage(Activity activity, String languageType) {
        Resources resources = activity.getApplication().getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = new DisplayMetrics();
        String languageCountry = "";
        if (TextUtils.isEmpty(languageType)) {
            languageType = Locale.getDefault().toString();
        }
        String language = languageType;
        if (languageType.contains("_")) {
            String[] split = languageType.split("_");
            languageCountry = split[1];
            language = split[0];
        }
        config.setLocale(new Locale(language, languageCountry));
        KKKSharePreferenceUtil.save(activity, "language", languageType);
        resources.updateConfiguration(config, dm);
        if (callBack != null) {
            callBack.onChangeLanguageFinish("", 0);
        }
        LogUtil.d(TAG, "切换语言");
    }

    /**
     * Users with no saved "login_uid" go to the local FAQ screen. Otherwise the common parameters
     * plus user_id are built into a GET URL for the FAQ endpoint. That URL is echoed to the
     * listener with an empty response and opened in WebViewPageActivity with canBack set to false.
     */
    @Override
    public void showHelpCenter(final Activity activity) {
        JSONObject param = ApiUtil.getInstance().getCommonSdkParams(activity);
        Object user_id = KKKSharePreferenceUtil.get(activity, "login_uid");
        if (user_id == null) {
            user_id = "";
        }
        try {
            param.put("user_id", user_id.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(user_id.toString())) {
            toFAQActivity(activity);
        } else {
            String finalUrl = VolleyRequest.initGetUrl(activity, "", "/?ct=faq", param);
            LogUtil.i(TAG, "Faq url: " + finalUrl);
            if (listener != null) {
                listener.showResult(finalUrl, param, "");
            }
            Intent intent = new Intent(activity, WebViewPageActivity.class);
            intent.putExtra("url", finalUrl);
            intent.putExtra("canBack", false);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the local FAQ screen. showHelpCenter uses it when no user is logged in, and the
     * floating button uses it while isInit is false.
     */
    public void toFAQActivity(Activity activity) {
        Intent intent = new Intent(activity, FAQActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Platforms 0 and 1 both go to Facebook, and any other value skips Facebook. The server upload
     * runs for every platform value, with the Bundle turned into JSON.
     */
    @Override
    public void logEvent(Activity activity, int platform, String eventName, Bundle params) {
        if (platform == 0) {
            doFacebookLogEvent(activity, eventName, params);
        } else if (platform == 1) {
            doFacebookLogEvent(activity, eventName, params);
        }
        doServerLogEvent(activity, eventName, params);
    }

    /**
     * Facebook gets the event under the same platform rule as logEvent. The server upload uses a
     * readable name for types 1 to 13, so 8 gives "Purchase"; any other type gets an empty name
     * and is still uploaded. The whole info object is serialized with Gson as the value, or ""
     * when info is null.
     */
    @Override
    public void logStandardEvent(Activity activity, int platform, int eventType, StandardEventInfo info) {
        if (platform == 0) {
            doFacebookLogStandardEvent(activity, eventType, info);
        } else if (platform == 1) {
            doFacebookLogStandardEvent(activity, eventType, info);
        }
        String eventName = "";
        switch (eventType) {
            case 1:
                eventName = "Level Achieved";
                break;
            case 2:
                eventName = "Add Payment Info";
                break;
            case 3:
                eventName = "Add to Cart";
                break;
            case 4:
                eventName = "Add to WishList";
                break;
            case 5:
                eventName = "Complete Registration";
                break;
            case 6:
                eventName = "Complete Tutorial";
                break;
            case 7:
                eventName = "Initiated Checkout";
                break;
            case 8:
                eventName = "Purchase";
                break;
            case 9:
                eventName = "Rate";
                break;
            case 10:
                eventName = "Search";
                break;
            case 11:
                eventName = "Spent Credits";
                break;
            case 12:
                eventName = "Unlocked Achievement";
                break;
            case 13:
                eventName = "Content View";
                break;
            default:
                break;
        }
        String value = "";
        if (info != null) {
            Gson gson = new Gson();
            value = gson.toJson(info);
        }
        doServerLogEvent(activity, eventName, value);
    }

    /**
     * Copies each Bundle entry into a JSON object through JSONObject.wrap, which also converts
     * collections, arrays and maps. A value wrap cannot convert comes back null, and put then
     * leaves the key out. A null Bundle gives "{}", and a Bundle holding level 5 gives
     * {"level":5}.
     */
    private void doServerLogEvent(Activity activity, String eventName, Bundle value) {
        try {
            JSONObject jObj = new JSONObject();
            if (value != null) {
                for (String key : value.keySet()) {
                    jObj.put(key, JSONObject.wrap(value.get(key)));
                }
            }
            doServerLogUpload(activity, eventName, jObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the string unchanged, for values that are already JSON or empty.
     */
    private void doServerLogEvent(Activity activity, String eventName, String value) {
        doServerLogUpload(activity, eventName, value);
    }

    /**
     * Adds event_name and event_value to the common parameters, then posts to the event endpoint.
     * The user id comes from getLoginUserInfo rather than the "login_uid" preference used
     * elsewhere, and the saved role's server and role fields are added too. Role fields are put
     * without filterNull, so null ones are left out. Unreadable role JSON is skipped and the event
     * is still sent. Any failure is only logged.
     */
    private void doServerLogUpload(final Activity activity, String event_name, String event_value) {
        try {
            final JSONObject params = ApiUtil.getInstance().getCommonSdkParams(activity);
            params.put("event_name", event_name);
            params.put("event_value", event_value);
            CommonUserInfo loginUserInfo = ApiUtil.getInstance().getLoginUserInfo(activity);
            if (loginUserInfo != null) {
                params.put("user_id", loginUserInfo.getUser_id());
            }
            String roleInfoJson = (String) KKKSharePreferenceUtil.get(activity, "roleInfo");
            if (!TextUtils.isEmpty(roleInfoJson)) {
                Gson gson = new Gson();
                try {
                    CommonSdkRoleInfo roleInfo = gson.fromJson(roleInfoJson,
                            new TypeToken<CommonSdkRoleInfo>() {
                            }.getType());
                    if (roleInfo != null) {
                        params.put("server_id", roleInfo.getServer_id());
                        params.put("server_name", roleInfo.getServer_name());
                        params.put("role_id", roleInfo.getRoleId());
                        params.put("role_name", roleInfo.getRole_name());
                        params.put("role_level", roleInfo.getRole_level());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            VolleyRequest.postString(activity, "/?ct=ad_buried", params,
                    new JSONResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            LogUtil.i(TAG, "广告埋点同步结果: "
                                    + response.toString());
                            if (listener != null) {
                                listener.showResult(ServerConfig
                                        .getBaseUrl() + "/?ct=ad_buried", params, response.toString());
                            }
                        }

                        @Override
                        public void onFail(Exception error) {
                            LogUtil.e(TAG, "广告埋点同步失败: " + error.toString());

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The logger is created once with the first activity passed, and later activity arguments are
     * ignored. A build without the Facebook library only logs.
     */
    private void doFacebookLogEvent(Activity activity, String eventName, Bundle params) {
        try {
            if (appLogger == null) {
                appLogger = AppEventsLogger.newLogger(activity);
            }

            appLogger.logEvent(eventName, params);
            LogUtil.i(TAG, "doFacebookLogEvent: " + eventName + "\t " + (null == params ? "" : params.toString()));
        } catch (NoClassDefFoundError e) {
            LogUtil.i(TAG, "未集成facebook");
        }
    }

    /**
     * 使用facebook标准事件统计事件
     */
    private void doFacebookLogStandardEvent(Activity activity, int eventType, StandardEventInfo info) {
        // Each case picks the Facebook event constant and builds parameters with a helper when
        // info is present. It logs a value from the price, or from spentTotal for credits. With
        // null info an empty Bundle and value 0 are logged. Cases 1, 2, 5, 6 and 10 send no value
        // at all. An unknown type logs nothing to Facebook.
        try {
            if (appLogger == null) {
                appLogger = AppEventsLogger.newLogger(activity);
            }
            Bundle params = new Bundle();
            // Every case assigns its own name, so this starting value is left in place only by the
            // default case, which logs nothing.
            String eventname = AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL;
            double event_num = 0;
            switch (eventType) {
                case 1:
                    eventname = AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL;
                    if (info != null) {
                        params = FBlevelAchieved(info);
                    }
                    appLogger.logEvent(eventname, params);
                    break;
                case 2:
                    eventname = AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO;
                    if (info != null) {
                        params = FBaddPaymentInfo(info);
                    }
                    appLogger.logEvent(eventname, params);
                    break;
                case 3:
                    eventname = AppEventsConstants.EVENT_NAME_ADDED_TO_CART;
                    if (info != null) {
                        params = FBaddToCart(info);
                        event_num = info.getPrice();
                    }
                    appLogger.logEvent(eventname, event_num, params);
                    break;
                case 4:
                    eventname = AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST;
                    if (info != null) {
                        // The wishlist case reuses the cart parameter builder, so both events
                        // carry the same fields.
                        params = FBaddToCart(info);
                        event_num = info.getPrice();
                    }
                    appLogger.logEvent(eventname, event_num, params);
                    break;
                case 5:
                    eventname = AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION;
                    if (info != null) {
                        params = FBregistration(info);
                    }
                    appLogger.logEvent(eventname, params);
                    break;
                case 6:
                    eventname = AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL;
                    if (info != null) {
                        params = FBcompleteTutorial(info);
                    }
                    appLogger.logEvent(eventname, params);
                    break;
                case 7:
                    eventname = AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT;
                    if (info != null) {
                        params = new Bundle();
                        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, info.getContent());
                        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, info.getContent_id());
                        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, info.getContent_type());
                        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, info.getNumItems());
                        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, info.isPaymentInfoAvailable() ? 1 : 0);
                        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, info.getCurrency());
                        event_num = info.getPrice();
                    }
                    appLogger.logEvent(eventname, event_num, params);
                    break;
                case 8:
                    eventname = AppEventsConstants.EVENT_NAME_PURCHASED;
                    // Case 8 passes the empty initial Bundle to logPurchase, with no content
                    // fields.
                    String currency = "";
                    if (info != null) {
                        event_num = info.getPrice();
                        currency = info.getCurrency();
                    }
                    // Currency.getInstance needs a valid ISO 4217 code. A missing, empty or unknown
                    // code (also when info is null, because currency stays "") throws: caught
                    // below, so only the Facebook purchase is not logged and the server upload in
                    // logStandardEvent still goes ahead.
                    Currency purchaseCurrency = Currency.getInstance(currency);
                    // new BigDecimal(double) keeps the exact binary value before rounding to
                    // cents. 0.99 still comes out as 0.99, but 2.675 is held as 2.67499… and
                    // rounds HALF_UP to 2.67.
                    BigDecimal purchaseAmount = new BigDecimal(event_num).setScale(2, RoundingMode.HALF_UP);
                    appLogger.logPurchase(purchaseAmount, purchaseCurrency, params);
                    break;
                case 9:
                    eventname = AppEventsConstants.EVENT_NAME_RATED;
                    if (info != null) {
                        params = FBrate(info);
                        event_num = info.getPrice();
                    }
                    appLogger.logEvent(eventname, event_num, params);
                    break;
                case 10:
                    eventname = AppEventsConstants.EVENT_NAME_SEARCHED;
                    if (info != null) {
                        params = FBsearch(info);
                    }
                    appLogger.logEvent(eventname, params);
                    break;
                case 11:
                    eventname = AppEventsConstants.EVENT_NAME_SPENT_CREDITS;
                    if (info != null) {
                        params = new Bundle();
                        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, info.getContent());
                        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, info.getContent_id());
                        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, info.getContent_type());
                        event_num = info.getSpentTotal();
                    }
                    appLogger.logEvent(eventname, event_num, params);
                    break;
                case 12:
                    eventname = AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT;
                    if (info != null) {
                        params = new Bundle();
                        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, info.getDesc());
                        event_num = info.getPrice();
                    }
                    appLogger.logEvent(eventname, event_num, params);
                    break;
                case 13:
                    eventname = AppEventsConstants.EVENT_NAME_VIEWED_CONTENT;
                    if (info != null) {
                        params = FBcontentView(info);
                        event_num = info.getPrice();
                    }
                    appLogger.logEvent(eventname, event_num, params);
                    break;
                default:
                    break;
            }
            // Also printed for unknown types, showing the empty Bundle.
            LogUtil.i(TAG, "doFacebookLogStandardEvent: eventType"
                    + eventType + "\t "
                    + (params != null ? params.toString() : ""));
        } catch (NoClassDefFoundError e) {
            LogUtil.i(TAG, "未集成facebook");
        } catch (IllegalArgumentException | NullPointerException e) {
            // This catch also covers Currency.getInstance receiving a null code, which throws
            // NullPointerException.
            e.printStackTrace();
        }
    }

    /**
     * 教程完成埋点
     */
    private Bundle FBcompleteTutorial(StandardEventInfo info) {
        // Called only with non-null info. Facebook's success parameter is an int, so the boolean
        // becomes 1 or 0.
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, info.getContent());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, info.getContent_id());
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, info.getSuccess() ? 1 : 0);
        return params;
    }

    /**
     * 查询事件埋点
     */
    private Bundle FBsearch(StandardEventInfo info) {
        // The search term and the success flag, sent as 1 or 0, are added to the content fields.
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, info.getContent_type());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, info.getContent());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, info.getContent_id());
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, info.getSearch_string());
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, info.getSuccess() ? 1 : 0);
        return params;
    }

    /**
     * 评级事件埋点
     */
    private Bundle FBrate(StandardEventInfo info) {
        // Only the maximum rating goes in here. The caller logs the price from getPrice as the
        // event value.
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, info.getContent_type());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, info.getContent());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, info.getContent_id());
        params.putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, info.getMax_rate_value());
        return params;
    }

    /**
     * 级别完成事件埋点
     */
    private Bundle FBlevelAchieved(StandardEventInfo info) {
        // The level is stored as a string.
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, info.getLevel());
        return params;
    }

    /**
     * 内容查看埋点
     */
    private Bundle FBcontentView(StandardEventInfo info) {
        // Carries the currency with the content fields, while the caller logs the price as the
        // value.
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, info.getContent_type());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, info.getContent());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, info.getContent_id());
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, info.getCurrency());
        return params;
    }

    /**
     * 添加付款事件埋点
     */
    private Bundle FBaddPaymentInfo(StandardEventInfo info) {
        // Holds only the success flag as 1 or 0, and case 2 logs it without a value.
        Bundle params = new Bundle();
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, info.getSuccess() ? 1 : 0);
        return params;
    }

    /**
     * 注册事件埋点
     */
    private Bundle FBregistration(StandardEventInfo info) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, info.getRegistration_method());
        return params;
    }

    /**
     * 添加购物车事件埋点
     */
    private Bundle FBaddToCart(StandardEventInfo info) {
        // Shared by add-to-cart and add-to-wishlist. The caller logs the price as the value, so
        // only the currency goes in here.
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, info.getContent());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, info.getContent_id());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, info.getContent_type());
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, info.getCurrency());
        return params;
    }

    /**
     * Reports that loading finished by posting to the first-load endpoint. It sends the saved
     * login user id when there is one, plus the saved role's server and role fields. Missing or
     * unreadable role data gives an empty role whose fields pass through filterNull. Level and
     * balance are not sent.
     */
    @Override
    public void loadSucceed(Activity activity) {
        JSONObject params = ApiUtil.getInstance().getCommonSdkParams(activity);
        try {
            Object user_id = KKKSharePreferenceUtil.get(activity, "login_uid");
            if (user_id != null) {
                params.put("user_id", user_id.toString());
            }
            String roleInfoJson = (String) KKKSharePreferenceUtil.get(activity, "roleInfo");
            CommonSdkRoleInfo roleInfo = new CommonSdkRoleInfo();
            if (!TextUtils.isEmpty(roleInfoJson)) {
                Gson gson = new Gson();
                try {
                    roleInfo = gson.fromJson(roleInfoJson,
                            new TypeToken<CommonSdkRoleInfo>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            params.put("server_id",
                    CommonUtil.filterNull(roleInfo.getServer_id()));
            params.put("server_name",
                    CommonUtil.filterNull(roleInfo.getServer_name()));
            params.put("role_id",
                    CommonUtil.filterNull(roleInfo.getRoleId()));
            params.put("role_name",
                    CommonUtil.filterNull(roleInfo.getRole_name()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sits outside the try, so if a put threw, the request still goes out with whatever fields
        // were set.
        VolleyRequest.postString(activity, "/?ct=role&ac=first", params,
                new JSONResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.i(TAG, "资源加载完成同步结果: " + response.toString());

                        if (listener != null) {
                            listener.showResult(ServerConfig
                                    .getBaseUrl() + "/?ct=role&ac=first", params, response.toString());
                        }
                    }

                    @Override
                    public void onFail(Exception error) {
                        LogUtil.e(TAG, "资源加载完成同步失败: " + error.toString());

                    }
                });
    }

    /**
     * Only String values of the Bundle become Adjust callback parameters. Other types are skipped
     * there but still reach the server upload, which copies every entry. If the Adjust library is
     * missing, building the event throws NoClassDefFoundError before the server upload, so neither
     * is sent.
     */
    @Override
    public void logAdjustEvent(Activity activity, String eventName,
                               Bundle params) {
        try {
            AdjustEvent event = new AdjustEvent(eventName);
            // 附加参数
            if (params != null) {
                try {
                    Set<String> keySet = params.keySet();
                    for (String key : keySet) {
                        Object obj = params.get(key);

                        if (obj instanceof String) {
                            event.addCallbackParameter(key, obj.toString());
                            LogUtil.i(TAG, "Log event add params: " + obj.toString());

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Adjust.trackEvent(event);
            doServerLogEvent(activity, eventName, params);

        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            LogUtil.i(TAG, "未集成Adjust");
        }
    }

    /**
     * Tracks a revenue event in Adjust, with String extras as callback parameters, then uploads it
     * to the server. Before the upload, price and currency are added only where the caller did not
     * set them. With 4.99, "USD" and an existing price of "5", "5" is kept and "USD" is added. The
     * caller's own Bundle is changed, and null gets a fresh one. A missing Adjust library skips
     * the upload too.
     */
    @Override
    public void logAdjustRevenue(Activity activity, String eventName,
                                 double num, String currency, Bundle params) {
        try {
            AdjustEvent event = new AdjustEvent(eventName);
            event.setRevenue(num, currency);
            if (params != null) {
                try {
                    Set<String> keySet = params.keySet();
                    for (String key : keySet) {
                        Object obj = params.get(key);

                        if (obj instanceof String) {
                            event.addCallbackParameter(key, obj.toString());
                            LogUtil.i(TAG, "Log event add params: " + obj.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtil.i(TAG, "Adjust track: " + event.toString());
            Adjust.trackEvent(event);

            if (params == null)
                params = new Bundle();
            if (!params.containsKey("price")) {
                params.putDouble("price", num);
            }
            if (!params.containsKey("currency")) {
                params.putString("currency", currency);
            }
            doServerLogEvent(activity, eventName, params);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            LogUtil.i(TAG, "未集成Adjust");
        }
    }

    /**
     * Toggles the red dot on the floating button. Without a button the flag is dropped.
     */
    @Override
    public void updateFloatingView(boolean hasNoCheck) {
        if (floatView != null) {
            floatView.showRedPoint(hasNoCheck);
        }
    }

    /**
     * Passes the resumed activity to the billing singleton; nothing else here reacts to resume.
     */
    @Override
    public void onResume(Activity activity) {
        GooglePayImpNew.getInstance().onResume(activity);
    }
}
