/*
 * Wraps the SDK behind one shared manager that a game calls for setup, lifecycle forwarding,
 * runtime permissions, purchases, event logging, role reporting and Google Play Games features.
 * Most public methods log their call and then hand the work to the single KkkSdkIpl created in the
 * private constructor. The manager also holds state those methods share: the latest Activity, the
 * pending permission request, the last Play Games account, an unread counter and a cache-clearing
 * timer. initApplication reads the network-monitor preference that initCommonSdk later checks, so
 * it has to run first for PingService registration to happen. Activity results with codes 1202 and
 * 1203 feed back into the permission check and the Play Games flag, and doRelease tears down impl,
 * the ping service, the plugin and the timer.
 */
package com.draritro.overseasdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.networknat.NetWorkNatPluginSDK;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.AvengerConfig;
import cn.draritro.wakanda.Wakanda;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.draritro.overseasdk.activity.DiagnoseNetworkActivity;
import com.draritro.overseasdk.activity.GoogleGameSignInActivity;
import com.draritro.overseasdk.api.ApiCallBack;
import com.draritro.overseasdk.api.CommonSdkCallBack;
import com.draritro.overseasdk.api.OnResultListener;
import com.draritro.overseasdk.api.PermissionCallback;
import com.draritro.overseasdk.api.PurchaseListCallBack;
import com.draritro.overseasdk.constant.StandardEventInfo;
import com.draritro.overseasdk.entry.CommonSdkChargeInfo;
import com.draritro.overseasdk.entry.CommonSdkInitInfo;
import com.draritro.overseasdk.entry.CommonSdkRoleInfo;
import com.draritro.overseasdk.entry.CommonSdkShareInfo;
import com.draritro.overseasdk.entry.CommonUserInfo;
import com.draritro.overseasdk.impl.KkkSdkIpl;
import com.draritro.overseasdk.netlog.APILogEntity;
import com.draritro.overseasdk.netlog.ApiLogUtil;
import com.draritro.overseasdk.netlog.PingService;
import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.ContextFinder;
import com.draritro.overseasdk.utils.DeviceIdentity;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.PackageUtil;
import com.draritro.overseasdk.utils.PermissionUtil;
import com.draritro.overseasdk.utils.PhoneInfoUtil;
import com.draritro.overseasdk.web.ServerConfig;
import com.draritro.overseasdk.web.VolleyRequest;
import com.vk.sdk.VKSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CommonOverSdkManger {

    private String TAG = "3KSDK";
    /**
     * Created lazily by getInstance and never replaced, so every caller shares one manager and one
     * impl.
     */
    private static CommonOverSdkManger instance;

    /**
     * The callback and permission list are kept so that doCheckPermissions can repeat the same
     * check when onActivityResult sees request code 1202.
     */
    private PermissionCallback permissionCallback;
    private String[] permissions;
    /**
     * Latest Activity given to the three-argument checkPermissions or onResume. signInSilently,
     * the 1202 re-check and onRequestPermissionsResult all use it, so it stays null until one of
     * those two has run.
     */
    private Activity activity;
    private KkkSdkIpl impl;
    /**
     * While true, each onResume starts a silent Play Games sign-in. setEnablePlayGame and
     * connectPlayGame set it, and a RESULT_CANCELED with request code 1203 clears it.
     */
    private boolean enablePlayGame = false;
    /**
     * Null until the first successful silent sign-in. Every Play Games call below checks it before
     * doing anything.
     */
    private GoogleSignInAccount lastSignedInAccount;
    /**
     * Set when achievements are asked for before sign-in. The next successful silent sign-in shows
     * them and resets the flag.
     */
    private boolean shouldShowAchievement;
    /**
     * Epoch milliseconds stamped by onGameInitStart. Zero means it was never called.
     */
    private long gameInitStartTime;

    /**
     * Forwarded to PermissionUtil.checkPermissions. Starts true and is overwritten by every call
     * to the four-argument checkPermissions.
     */
    private boolean reChecking = true;
    private boolean isDebug = false;
    /**
     * Copy of the domains last given to setPingDomain. getPingDomain returns this same list
     * object.
     */
    private List pingDomain = new ArrayList();
    /**
     * Drives the floating view's red point, which is shown only while the count is above zero.
     */
    private int unReadCount = 0;
    /**
     * Stays false unless initApplication reads a stored "true", which decides both the plugin's
     * working state and PingService registration.
     */
    private boolean enableNetworkNat = false;
    private NetWorkNatPluginSDK plugin;
    /**
     * Saved by initCommonSdk. share uses it to report a null share info, and it is null if init
     * never ran.
     */
    private CommonSdkCallBack callBack;
    private Timer interfaceInfoTimer;
    private TimerTask interfaceInfoTask;

    /**
     * Passed on only in debug mode, that is after own.txt was found or setDebug(true) was called.
     * Otherwise the listener is dropped.
     */
    public void setTestListener(OnResultListener listener) {
        if (isDebug) {
            impl.setTestListener(listener);
        }
    }

    private CommonOverSdkManger() {
        // The only place impl is assigned, so all delegating methods share this one object.
        impl = new KkkSdkIpl();
    }

    public void initCommonSdk(final Activity context, final CommonSdkInitInfo info,
                              final CommonSdkCallBack callBack) {

        // Registers the Application with ContextFinder before any of the helpers below run. The
        // method then continues without waiting: it saves orientation, registers PingService if
        // enabled, sends an empty interface request, starts the five-minute timer and initialises
        // Avenger.
        ContextFinder.setYourApplication(context.getApplication());

        // A value of -1 means no domain is configured. Any other value picks the server through
        // ServerConfig before any request is built.
        int domain = PackageUtil.getDomain(context);
        if(domain != -1){
            LogUtil.e("sdkdev","ServerConfig.setServerFlag");
            ServerConfig.setServerFlag(domain);
        }

        this.callBack = callBack;
        final long startTime = System.currentTimeMillis();
        final ApiUtil apiUtil = ApiUtil.getInstance();
        // impl.init runs only at the end of a chain: first the advertising-id callback, then a
        // device-identity callback. Initialisation therefore finishes asynchronously after this
        // method returns. A second, independent identity request just below attaches the same
        // Adjust "device" parameter without waiting for the ad id.
        apiUtil.getAdId(context, new ApiCallBack() {
            @Override
            public void onFinish(String adId) {
                long endTime = System.currentTimeMillis();
                // Logs the ad id and how long the lookup took. For example, a start at 1000 ms and
                // an end at 1250 ms log 250 ms.
                LogUtil.i(TAG, "获取到ADID: " + adId + "\t耗时: " + (endTime - startTime) + " ms");
                // 初始化接口
                DeviceIdentity.getDeviceIdentity(context, new DeviceIdentity.CallBack() {
                    @Override
                    public void onIdentityGenerated(String identity) {
                        LogUtil.i(TAG, "get identity before init: " + identity);
                        try {
                            // Catching NoClassDefFoundError lets the SDK keep working when the
                            // Adjust library is not packaged with the app. Init still proceeds
                            // below.
                            Adjust.addSessionCallbackParameter("device", identity);
                        } catch (NoClassDefFoundError e) {
                            LogUtil.i(TAG, "未集成Adjust依赖");
                        }
                        // Receives the same info and callBack that were passed into initCommonSdk.
                        impl.init(context, info, callBack);
                    }
                });
            }
        });
        // 获取device id
        DeviceIdentity.getDeviceIdentity(context, new DeviceIdentity.CallBack() {
            @Override
            public void onIdentityGenerated(String identity) {
                LogUtil.i(TAG, "get identity before init: " + identity);
                try {
                    Adjust.addSessionCallbackParameter("device", identity);
                } catch (NoClassDefFoundError e) {
                    LogUtil.i(TAG, "未集成Adjust依赖");
                }
            }
        });

        // Stores the orientation flag under "screen_orientation" for code that reads preferences
        // later.
        KKKSharePreferenceUtil.save(context, "screen_orientation", info
                .isLandScape());
        // 开启网络监控
        if (enableNetworkNat) {
            // Registration happens only if initApplication already read the network-monitor
            // preference as true.
            PingService.getInstance().register(context);
        }

        // 添加一个空interface请求
        VolleyRequest.postStringGetInterface(context, "","", null, null);

        //执行定时器
        getJsonTimer(context);

        // 初始化Avenger
        Avenger.getInstance().initSystem(context);
    }


    /**
     * Takes the Application and sets up debug mode, the VK and Adjust libraries, the Avenger
     * network plugin, launch and heartbeat logging, and the WebView data directory. Each optional
     * library is wrapped in its own try block, so a missing one does not stop the others.
     */
    public void initApplication(Application application) {

        boolean isOwnTxtExist = false;
        try {
            // The presence of own.txt in the app's external files directory switches debug on.
            // getExternalFilesDir can return null when storage is unavailable; the resulting
            // exception is caught and debug stays off.
            File external = application.getExternalFilesDir(null);
            String root = external.getAbsolutePath();

            File file = new File(root, "own.txt");
            isOwnTxtExist = file.exists();

            if (isOwnTxtExist) {
                isDebug = true;
                setDebug(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Skipped with only a log line when the VK classes are not packaged.
            VKSdk.initialize(application);
        } catch (NoClassDefFoundError e) {
            LogUtil.i(TAG, "未集成VK依赖");
        }

        String adjustAppId = PackageUtil.getAdjustAppId(application);
        // Without an Adjust app id, Adjust is never created and the lifecycle callbacks that call
        // Adjust.onResume and onPause are never registered.
        if (TextUtils.isEmpty(adjustAppId)) {
            Log.e(TAG, "Adjust app id is empty");
        } else {
            try {
                // Always configured for the production environment with verbose logging.
                AdjustConfig config = new AdjustConfig(application,
                        adjustAppId, AdjustConfig.ENVIRONMENT_PRODUCTION);
                config.setLogLevel(LogLevel.VERBOSE);

                // With the external-storage permission, the device identity is fetched now and
                // attached as a session parameter. Without it, Adjust's start is delayed by the
                // value 10 instead.
                boolean hasPermission = CommonUtil.hasExternalPermission(application);
                if (hasPermission) {
                    DeviceIdentity.getDeviceIdentity(application, new DeviceIdentity.CallBack() {
                        @Override
                        public void onIdentityGenerated(String identity) {
                            LogUtil.i(TAG, "get identity before init: " + identity);
                            Adjust.addSessionCallbackParameter("device", identity);
                        }
                    });
                } else {
                    config.setDelayStart(10);
                }
                Adjust.onCreate(config);
                // Registered only after Adjust.onCreate succeeds, so every Activity's resume and
                // pause reach Adjust.
                application.registerActivityLifecycleCallbacks(new LifeCycleCallBack());
            } catch (NoClassDefFoundError e) {
                LogUtil.i(TAG, "未集成Adjust依赖");
            }
        }


        // 初始化Avenger
        try {
            Avenger.getInstance().initSystem(application);
            // 获取网络plugin
            plugin = (NetWorkNatPluginSDK) Avenger.getInstance()
                    .obtainPlugin(AvengerConfig.AvengerSubPlugin.NetWorkNat);
            Object object = KKKSharePreferenceUtil.get(application,
                    "enable_networkNat");
            // Going through a string turns a missing preference into "null", which parses to
            // false. Only a stored true or "true" enables monitoring.
            enableNetworkNat = Boolean.parseBoolean(object + "");
            if (!enableNetworkNat) {
                LogUtil.i(TAG, "网络检测模块已禁用");
            }
            if (plugin != null) {
                plugin.setCanWork(enableNetworkNat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiLogUtil.logLaunchEvent(application);
        ApiUtil.getInstance().updateHeartBeatInfo(application);

        // From Android P, WebView data directories cannot be shared between processes. Any process
        // whose name differs from the package name therefore gets its own suffix, while the main
        // process keeps the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName) && !TextUtils.equals(application.getPackageName(),
                    processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public void setDebug(boolean debug) {
        // Only a true value can set the flag. Passing false once debug is on leaves it on and just
        // re-applies the current logging state.
        if (debug) {
            isDebug = debug;
        }
        LogUtil.init(isDebug, null);
        if (isDebug) {
            Wakanda.getInstance().openLog();
            JLog.init(true);
        } else {
            Wakanda.getInstance().closeLog();
        }
    }

    /**
     * 设置是否开启虚拟按键
     *
     * @param enableNavigationBar 是否开启
     */
    public void setEnableNavigationBar(Activity context, boolean enableNavigationBar) {
        LogUtil.v("setEnableNavigationBar. enable=" + enableNavigationBar);
        // Only saves the flag under "enableNavigation"; nothing in this method applies it to the
        // screen.
        KKKSharePreferenceUtil.save(context, "enableNavigation", enableNavigationBar);
    }

    /**
     * 控制悬浮球的显示和隐藏
     *
     * @param context 执行的上下文
     * @param mode    开启模式
     */
    public void setFlowButtonStatus(Activity context, boolean mode) {
        // Stores 1 for shown or 2 for hidden, then applies the change at once through impl.
        LogUtil.v("setFlowButtonStatus. enable=" + mode);
        if (mode) {
            KKKSharePreferenceUtil.save(context, "flowButtonStatus", 1);
            controlFlowView(context, true);
        } else {
            KKKSharePreferenceUtil.save(context, "flowButtonStatus", 2);
            controlFlowView(context, false);
        }
    }

    /**
     * 获取悬浮球的控制类型
     *
     * @param context 执行的上下文
     */
    public boolean getFlowButtonStatus(Activity context){
        // Treats a stored 1, or the default 0 when nothing has been saved, as shown, and a stored
        // 2 as hidden. For example, a fresh install reads 0 and returns true.
        LogUtil.v("getFlowButtonStatus");
        int key_flow_button_status = 0;
        Object object = KKKSharePreferenceUtil.get(context,"flowButtonStatus",key_flow_button_status);
        // The stored value is cast straight to int, so it must have been saved as an Integer, as
        // setFlowButtonStatus does.
        Integer integer = Integer.valueOf((int) object);
        boolean status;
        if(integer == 0 || integer == 1){
            status = true;
        }else{
            status = false;
        }
        return status;
    }

    /**
     * 隐藏导航栏
     *
     * @param view 当前页面的rootView
     */
    public void hideNavigation(View view) {
        // A null root view is ignored rather than passed to CommonUtil.
        LogUtil.v("hideNavigation");
        if (view != null) {
            CommonUtil.hideNav(view);
        }
    }

    /**
     * 检查执行权限
     *
     * @param context            执行的上下文
     * @param permissions        要检查的权限
     * @param permissionCallback 权限回调函数
     */
    public void checkPermissions(Activity context, String[] permissions,
                                 PermissionCallback permissionCallback) {
        // Rejects a null Activity and saves it for the later 1202 re-check and permission result,
        // then always checks with reChecking true.
        LogUtil.v("checkPermissions");
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        this.activity = context;
        checkPermissions(context, permissions, true, permissionCallback);
    }

    /**
     * Unlike the three-argument overload, this one does not update the stored Activity. Below
     * Android M there are no runtime permissions, so the callback is told granted right away and
     * must not be null.
     */
    public void checkPermissions(Activity context, String[] permissions, boolean reChecking,
                                 PermissionCallback permissionCallback) {
        LogUtil.v("checkPermissions. reChecking=" + reChecking);
        this.permissions = permissions;
        this.permissionCallback = permissionCallback;
        this.reChecking = reChecking;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            doCheckPermissions(context);
        } else {
            permissionCallback.onPermissionGranted();
        }
    }

    /**
     * Uses request code 1202, which is the code onActivityResult watches for in order to repeat
     * this check. The boolean result is only logged; the outcome reaches the caller through the
     * callback registered with PermissionUtil.
     */
    private void doCheckPermissions(Activity context) {
        LogUtil.i(TAG, "doCheckPermissions: " + Arrays.toString(permissions));
        PermissionUtil.setPermissionCallback(permissionCallback);
        boolean hasPermission = PermissionUtil.checkPermissions(context,
                1202, true, reChecking, permissions);
        LogUtil.i(TAG, "doCheckPermissions hasPermission: " + hasPermission);
    }


    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized CommonOverSdkManger getInstance() {
        if (null == instance) {
            instance = new CommonOverSdkManger();
        }
        return instance;
    }


    /**
     * 展示退出框
     *
     * @param context  执行的上下文
     * @param callBack 退出回调
     */

    public void showExitView(Activity context, CommonSdkCallBack callBack) {
        // Delegates to impl, which reports the user's choice through the given callback.
        LogUtil.v("showExitView");
        impl.showExitView(context, callBack);
    }

    /**
     * 查看账户
     *
     * @param context 执行的上下文
     */

    public void showPersonView(Activity context) {
        LogUtil.v("showPersonView");
        impl.showPersonView(context);
    }


    /**
     * 切换语言
     *
     * @param context  执行的上下文
     * @param language 语言标志
     */

    public void changeLanguage(Activity context, String language) {
        LogUtil.v("changeLanguage. language=" + language);
        impl.changeLanguage(context, language);
    }


    /**
     * 分享
     *
     * @param context   执行的上下文
     * @param shareInfo 分享信息 {@link CommonSdkShareInfo}
     */

    public void share(Activity context, CommonSdkShareInfo shareInfo) {

        // A null share info is not forwarded. It is reported through the init callback with code
        // -1, or dropped without notice if initCommonSdk never ran.
        LogUtil.v("share. shareInfo=" + ((shareInfo != null) ? shareInfo.toString() : "null"));
        if (shareInfo == null) {
            if(callBack != null){
                callBack.onShareFinish("share info can't be null",-1);
            }
            return;
        }
        impl.share(context, shareInfo);
    }


    /**
     * 显示帮助中心
     *
     * @param context 执行的上下文
     */
    public void showHelpCenter(Activity context) {
        // Pure delegation; impl decides what the help center shows.
        LogUtil.v("showHelpCenter");
        impl.showHelpCenter(context);
    }


    /**
     * 控制悬浮框的显示隐藏
     *
     * @param context 执行的上下文
     * @param isShow  是否显示
     */

    private void controlFlowView(Activity context, boolean isShow) {
        // Shared by setFlowButtonStatus, which has already saved the matching preference before
        // calling this.
        LogUtil.v("controlFlowView. isShow=" + isShow);
        if (null != impl) {
            impl.controlFlow(context, isShow);
        }
    }


    /**
     * 释放资源
     */
    public void doRelease(Activity context) {
        // Releases impl first, then the ping service, the plugin if one was obtained, and finally
        // the cache-clearing timer.
        LogUtil.v("doRelease");
        if (null == impl) {
            return;
        }
        impl.onDestroy(context);
        PingService.getInstance().destroy();
        if (plugin != null) {
            plugin.onDestroy();
        }

        //定时器停止
        stopGetJsonTimer();
    }


    /**
     * 用户自定义事件
     *
     * @param context     执行的上下文
     * @param eventType   事件类型
     * @param eventName   事件名称
     * @param eventValues 事件参数
     */
    public void logEvent(Activity context, final int eventType, String eventName, Bundle eventValues) {
        // The event type is passed through unchanged alongside the name and bundle.
        LogUtil.v("logEvent. type=" + eventType + ", eventName=" + eventName);
        if (null != impl) {
            impl.logEvent(context, eventType, eventName, eventValues);
        }
    }


    /**
     * 用户自定义事件
     *
     * @param context   执行的上下文
     * @param eventName 自定义事件名称
     * @param bundle    事件参数
     */
    public void logAdjustEvent(Activity context, String eventName, Bundle bundle) {
        // Skipped when impl is null; otherwise impl sends the named event with the bundle.
        LogUtil.v("logAdjustEvent. eventName=" + eventName);
        if (null != impl) {
            impl.logAdjustEvent(context, eventName, bundle);
        }
    }


    /**
     * 用户自定义事件
     *
     * @param context      执行的上下文
     * @param activityName 事件名称
     * @param revenue      金额
     * @param currency     币种
     * @param bundle       事件参数
     */
    public void logAdjustRevenue(Activity context, String activityName, double revenue,
                                 String currency, Bundle bundle) {
        // Passes the amount and currency to impl unchanged.
        LogUtil.v("logAdjustRevenue. eventName=" + activityName + "，price=" + revenue + "，currency=" +
                currency);
        if (null != impl) {
            impl.logAdjustRevenue(context, activityName, revenue, currency, bundle);
        }
    }


    /**
     * 用户自定义事件
     *
     * @param context     执行的上下文
     * @param eventName   事件名称
     * @param eventValues 事件参数
     */
    public void logEvent(Activity context, String eventName, Bundle eventValues) {
        // Same as the typed overload, with the event type fixed at 0.
        LogUtil.v("logEvent. eventName=" + eventName);
        if (null != impl) {
            impl.logEvent(context, 0, eventName, eventValues);
        }
    }


    /**
     * 标准事件接口 FB 和 ADJUST 统一接口
     *
     * @param context   执行的上下文
     * @param adjustKey 事件上报类型
     * @param eventType 标准事件类型
     * @param eventInfo 标准事件参数 {@link StandardEventInfo}
     */
    public void logStandardEvent(Activity context,int adjustKey,int eventType,
                                 StandardEventInfo eventInfo) {
        // adjustKey selects the reporting target and is passed to impl along with the standard
        // event type.
        LogUtil.v("logStandardEvent. type=" + adjustKey + ", eventType=" + eventType + ", info=" +
                ((eventInfo != null) ? eventInfo.toString() : "null"));
        if (null != impl) {
            impl.logStandardEvent(context, adjustKey,eventType, eventInfo);
        }
    }

    /**
     * 标准事件接口 FB 和 ADJUST 统一接口
     *
     * @param context   执行的上下文
     * @param eventType 标准事件类型
     * @param eventInfo 标准事件参数 {@link StandardEventInfo}
     */
    public void logStandardEvent(Activity context, int eventType, StandardEventInfo eventInfo) {

        // Same as the overload above, with adjustKey fixed at 0.
        LogUtil.v("logStandardEvent. eventType=" + eventType + ", info=" +
                ((eventInfo != null) ? eventInfo.toString() : "null"));
        if (null != impl) {

            impl.logStandardEvent(context, 0, eventType, eventInfo);
        }
    }


    /**
     * The lifecycle forwarders from here on call impl directly with no null check.
     */
    public void onStop(Activity context) {
        LogUtil.v("----onStop----");
        impl.onStop(context);
    }

    public void onWindowFocusChange() {
        LogUtil.v("----onWindowFocusChange----");
        impl.onWindowFocusChange();
    }

    /**
     * impl sees every result first. Code 1202 repeats the permission check with the stored
     * Activity and list. A cancelled 1203 return from the sign-in screen clears enablePlayGame, so
     * later onResume calls stop reopening it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.v("----onActivityResult----");
        impl.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1202) {
            doCheckPermissions(activity);
        } else if (requestCode == 1203) {
            if (resultCode == Activity.RESULT_CANCELED) {
                LogUtil.e(TAG, "login failed");
                enablePlayGame = false;
            }
        }
    }

    /**
     * Rejects a null Activity before forwarding.
     */
    public void onPause(Activity context) {
        LogUtil.v("----onPause----");
        if (context == null) {
            throw new IllegalArgumentException("activity参数不能为空");
        }
        impl.onPause(context);
    }

    public void onResume(Activity context) {
        LogUtil.v("----onResume----");
        if (context == null) {
            throw new IllegalArgumentException("activity参数不能为空");
        }
        // Storing the Activity here keeps signInSilently and the permission result handler pointed
        // at the screen currently in front.
        activity = context;
        impl.onResume(context);
        if (enablePlayGame) {
            signInSilently();
        }
    }

    /**
     * Does nothing when no Activity has been stored yet. On success it records the account and
     * shows any pending achievements. On failure it opens GoogleGameSignInActivity for result code
     * 1203.
     */
    private void signInSilently() {
        LogUtil.v("signInSilently");
        if (activity == null) {
            return;
        }
        final GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        final GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, signInOption);
        Task<GoogleSignInAccount> task = signInClient.silentSignIn();
        task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    //静默登录
                    GoogleSignInAccount googleSignInAccount = task.getResult(); // 登录成功
                    LogUtil.i(TAG, "signInSilently success " + googleSignInAccount + "\tlastSignIn: "
                            + lastSignedInAccount);
                    // A successful task with a null account leaves lastSignedInAccount and
                    // shouldShowAchievement unchanged.
                    if (googleSignInAccount == null) {
                        return;
                    }
                    // 设置view for popup
                    if (lastSignedInAccount == null) {
                        // The popup anchor is set only on the first successful sign-in, while
                        // lastSignedInAccount is still null.
                        GamesClient gamesClient = Games.getGamesClient(activity, googleSignInAccount);
                        gamesClient.setViewForPopups(activity.getWindow().getDecorView()
                                .findViewById(android.R.id.content));
                    }
                    lastSignedInAccount = googleSignInAccount;
                    if (shouldShowAchievement) {
                        showGoogleAchievements(activity);
                    }
                    // Reset after every success, whether or not achievements were pending.
                    shouldShowAchievement = false;
                } else {
                    // 静默登录失败，打开登录页面
                    LogUtil.e(TAG, "signInSilently fail");
                    Intent signInIntent = new Intent(activity, GoogleGameSignInActivity.class);
                    // The result comes back through onActivityResult with code 1203, where a
                    // cancel turns off automatic retries.
                    activity.startActivityForResult(signInIntent, 1203);
                }
            }
        });
    }

    public void onRestart(Activity context) {
        LogUtil.v("----onRestart----");
        impl.onRestart(context);
    }

    public void onStart(Activity context) {
        LogUtil.v("----onStart----");
        impl.onStart(context);
    }

    public void onNewIntent(Intent intent) {
        LogUtil.v("----onNewIntent----");
        impl.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration config) {
        LogUtil.v("onConfigurationChanged");
        impl.onConfigurationChanged(config);
    }

    public String getKKKChannelId(Context context) {
        // Appending an empty string turns whatever PackageUtil returns into text. The two getters
        // below work the same way.
        String s = PackageUtil.getPackageId(context) + "";
        LogUtil.v("getKKKChannelId. id=" + s);
        return s;
    }

    public String getKKKPlatformId(Context context) {
        String s = PackageUtil.getGamePlatformID(context) + "";
        LogUtil.v("getKKKPlatformId. id=" + s);
        return s;
    }

    public String getKKKGameId(Context context) {
        String s = PackageUtil.getGameID(context) + "";
        LogUtil.v("getKKKGameId. id=" + s);
        return s;
    }

    public String getCurrentVersionName() {
        // Returns the SDK version from PhoneInfoUtil.
        String s = PhoneInfoUtil.getSdkVersion();
        LogUtil.v("getCurrentVersionName. v=" + s);
        return s;
    }

    public String getCurrentUserId(Activity context) {
        // Never returns null: a missing user, or a user with a null or empty id, yields "".
        CommonUserInfo mUser = ApiUtil.getInstance().getLoginUserInfo(context);
        String userId = ((mUser != null) ? mUser.getUser_id() : "");
        String result = TextUtils.isEmpty(userId) ? "" : userId;
        LogUtil.v("getCurrentUserId. uid=" + result);
        return result;
    }

    public void charge(Activity context, CommonSdkChargeInfo commonSdkChargeInfo) {
        LogUtil.v("charge. commonSdkChargeInfo=" + ((commonSdkChargeInfo != null) ?
                commonSdkChargeInfo.toString() : "null"));
        // A null charge info throws, unlike share, which reports it through the callback.
        if (commonSdkChargeInfo == null) {
            throw new NullPointerException("charge info can not be null");
        }
        // A call that CommonUtil flags as a double click is dropped silently.
        if (!CommonUtil.isDoubleClick()) {
            impl.charge(context, commonSdkChargeInfo);
        }
    }

    public void getPurchaseList(Activity context, final PurchaseListCallBack callBack) {
        LogUtil.v("getPurchaseList");
        // The callback is passed to impl, which returns the list through it.
        impl.getPurchaseList(context, callBack);
    }

    public void roleUpgrade(Activity context, CommonSdkRoleInfo roleInfo) {
        LogUtil.v("roleUpgrade. roleInfo=" + ((roleInfo != null) ? roleInfo.toString() : "null"));
        // Role info is logged and forwarded even when null; only the log text guards against null.
        impl.roleUpgrade(context, roleInfo);
    }

    public void updateFlowButton(Activity context, JSONObject jsonObject) {
        LogUtil.v("updateFlowButton");
        // The JSON is passed to impl without any checks.
        impl.updateFlowButton(context, jsonObject);
    }

    public void roleAdd(Activity context, CommonSdkRoleInfo roleInfo) {
        LogUtil.v("roleAdd. roleInfo=" + ((roleInfo != null) ? roleInfo.toString() : "null"));
        // Same handling as roleUpgrade.
        impl.roleAdd(context, roleInfo);
    }

    public void roleLogin(Activity context, CommonSdkRoleInfo roleInfo) {
        LogUtil.v("roleAdd. roleLogin=" + ((roleInfo != null) ? roleInfo.toString() : "null"));
        // Same handling as roleUpgrade.
        impl.roleLogin(context, roleInfo);
    }

    public void loadSucceed(Activity context) {
        LogUtil.v("loadSucceed");
        // Skipped when impl is null; otherwise reports a successful load.
        if (null != impl) {
            impl.loadSucceed(context);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.v("onRequestPermissionsResult");
        // Uses the stored Activity, so checkPermissions or onResume must have run first.
        PermissionUtil.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    public void setEnablePlayGame(boolean enable) {
        LogUtil.v("setEnablePlayGame. enable=" + enable);
        // Takes effect at the next onResume, not immediately.
        this.enablePlayGame = enable;
    }

    public void connectPlayGame() {
        LogUtil.v("connectPlayGame");
        // Sign-in starts before the flag is set, but it completes asynchronously. A cancelled
        // sign-in screen later clears the flag again.
        signInSilently();
        setEnablePlayGame(true);
    }

    /**
     * 解锁GooglePlay的成就
     *
     * @param context
     * @param achievementId
     */
    public void unlockGoogleAchievement(Activity context, String achievementId) {
        // Without a signed-in account this only logs an error and does not retry. With one, it
        // unlocks the achievement and anchors popups to the content view at top centre. The next
        // three methods follow the same pattern.
        LogUtil.v("unlockGoogleAchievement. achievement=" + achievementId);
        GoogleSignInAccount account = lastSignedInAccount;
        if (account != null) {
            AchievementsClient achievementsClient = Games.getAchievementsClient(context, account);
            achievementsClient.unlock(achievementId);
            LogUtil.i(TAG, "unlock achievement: " + achievementId);
            // 设置view for popup
            GamesClient gamesClient = Games.getGamesClient(context, lastSignedInAccount);
            gamesClient.setViewForPopups(context.getWindow().getDecorView()
                    .findViewById(android.R.id.content));
            // 设置弹窗提示位置
            gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            LogUtil.e(TAG, "尚未登录play games [@unlockGoogleAchievement]," + "请先调用connectPlayGame()");
        }
    }

    /**
     * 增量解锁GooglePlay的成就
     *
     * @param context
     * @param achievementId
     * @param step
     */
    public void incrementGoogleAchievement(Activity context, String achievementId, int step) {
        // The step is passed to the achievements client as the increment amount.
        LogUtil.v("incrementGoogleAchievement. achievement=" + achievementId + ", step=" + step);
        GoogleSignInAccount account = lastSignedInAccount;
        if (account != null) {
            final AchievementsClient achievementsClient = Games.getAchievementsClient(context, account);
            achievementsClient.increment(achievementId, step);
            LogUtil.i(TAG, "increment achievement: " + achievementId);
            // 设置view for popup
            GamesClient gamesClient = Games.getGamesClient(context, lastSignedInAccount);
            gamesClient.setViewForPopups(context.getWindow().getDecorView().findViewById(android.R.id.content));
            // 设置弹窗提示位置
            gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            LogUtil.e(TAG, "尚未登录play games [@incrementGoogleAchievement]," + "请先调用connectPlayGame()");
        }
    }

    /**
     * 保存用户的得分
     *
     * @param context
     * @param achievementId
     * @param score
     */
    public void submitGoogleScore(Activity context, String achievementId, long score) {
        // The value passed as achievementId is used as the leaderboard id for submitScore.
        LogUtil.v("submitGoogleScore. achievement=" + achievementId + ", score=" + score);
        GoogleSignInAccount account = lastSignedInAccount;
        if (account != null) {
            final LeaderboardsClient leaderboardClient = Games.getLeaderboardsClient(context, account);
            leaderboardClient.submitScore(achievementId, score);
            LogUtil.i(TAG, "submit score: " + achievementId);
            // 设置view for popup
            GamesClient gamesClient = Games.getGamesClient(context, lastSignedInAccount);
            gamesClient.setViewForPopups(context.getWindow().getDecorView().findViewById(android.R.id.content));
            // 设置弹窗提示位置
            gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            LogUtil.e(TAG, "尚未登录play games [@submitGoogleScore]," + "请先调用connectPlayGame()");
        }
    }

    /**
     * 增量刷新play games的event列表
     *
     * @param context
     * @param eventId
     * @param step
     */
    public void incrementGoogleEvent(Activity context, String eventId, int step) {
        // The step is added to the Play Games event counter named by eventId.
        LogUtil.v("incrementGoogleEvent. achievement=" + eventId + ", step=" + step);
        GoogleSignInAccount account = lastSignedInAccount;
        if (account != null) {
            EventsClient eventsClient = Games.getEventsClient(context, account);
            eventsClient.increment(eventId, step);
            LogUtil.i(TAG, "increment event: " + eventId);
            // 设置view for popup
            GamesClient gamesClient = Games.getGamesClient(context, lastSignedInAccount);
            gamesClient.setViewForPopups(context.getWindow().getDecorView().findViewById(android.R.id.content));
            // 设置弹窗提示位置
            gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            LogUtil.e(TAG, "尚未登录play games [@incrementGoogleEvent]," + "请先调用connectPlayGame()");
        }
    }


    /**
     * 展示Google Play的成就列表弹窗
     *
     * @param activity
     */
    public void showGoogleAchievements(final Activity activity) {
        // With no account, the request is saved in shouldShowAchievement and sign-in is started.
        // signInSilently calls back into this method once sign-in succeeds. The achievements UI
        // uses request code 1205, which onActivityResult only passes on to impl.
        LogUtil.v("showGoogleAchievements");
        final GoogleSignInAccount account = lastSignedInAccount;
        if (account != null) {
            AchievementsClient achievementsClient = Games.getAchievementsClient(activity, account);
            Task<Intent> task = achievementsClient.getAchievementsIntent();
            task.addOnSuccessListener(new OnSuccessListener<Intent>() { // 拉起成就列表 UI
                @Override
                public void onSuccess(Intent intent) {
                    activity.startActivityForResult(intent, 1205);
                }
            });
        } else {
            LogUtil.i(TAG, "尚未登录play games,无法显示成就");
            shouldShowAchievement = true;
            connectPlayGame();
        }
    }

    /**
     * 用于开始记录游戏初始化的时长
     */
    public void onGameInitStart(Activity activity) {
        LogUtil.v("onGameInitStart");
        // Stamps the start time used by onGameInitFinish.
        gameInitStartTime = System.currentTimeMillis();
        APILogEntity apiLogEntity = new APILogEntity();
        apiLogEntity.setPn("intl_sdk_game_init_start");
        ApiLogUtil.logSDKEvent(activity, apiLogEntity);
    }

    /**
     * 用于记录游戏初始化完成
     */
    public void onGameInitFinish(Activity activity) {
        LogUtil.v("onGameInitFinish");
        // Reports the elapsed time as text. For example, a start at 1000 ms and a finish at 4500
        // ms log "3500".
        long now = System.currentTimeMillis();
        long spent = now - gameInitStartTime;
        // When onGameInitStart was never called, the start is 0, so the reported value is the
        // whole current epoch time; it is still logged.
        if (gameInitStartTime == 0) {
            LogUtil.e(TAG, "未调用onGameInitStart()");
        }
        APILogEntity apiLogEntity = new APILogEntity();
        apiLogEntity.setPn("intl_sdk_game_init_finish");
        apiLogEntity.setGameInitSpent(spent + "");
        ApiLogUtil.logSDKEvent(activity, apiLogEntity);
    }

    /**
     *
     * 用于记录游戏进行登录接口
     */
    public void onGameLoginSuccess(Activity activity){
        LogUtil.v("onGameLoginSuccess");
        // Sends only the "intl_sdk_game_login_ok" point name, with no timing data.
        APILogEntity apiLogEntity = new APILogEntity();
        apiLogEntity.setPn("intl_sdk_game_login_ok");
        ApiLogUtil.logSDKEvent(activity, apiLogEntity);
    }
    /**
     * 诊断网络状况
     *
     * @param context
     */
    public void diagnoseNetwork(Activity context) {
        LogUtil.v("diagnoseNetwork");
        // Opens the diagnosis screen on top of the caller.
        context.startActivity(new Intent(context, DiagnoseNetworkActivity.class));
    }

    /**
     * 切换账号
     *
     * @param context
     */
    public void changeAccount(Activity context) {
        LogUtil.v("changeAccount");
        // Skipped when impl is null.
        if (impl != null) {
            impl.changeAccount(context);
        }
    }

    public void setPingDomain(List<String> domain) {
        LogUtil.v("setPingDomain");
        // A null list is rejected. The elements are copied into pingDomain, while PingService
        // receives the caller's own list.
        if (domain == null) {
            throw new IllegalArgumentException("ping domains can not be null");
        }
        pingDomain.clear();
        pingDomain.addAll(domain);
        PingService.getInstance().setDomains(domain);
    }

    public List<String> getPingDomain() {
        LogUtil.v("getPingDomain");
        // Returns the internal list itself, so changes made by the caller alter the stored
        // domains.
        return pingDomain;
    }

    public void addUnReadCount(int i) {
        // Negative values are accepted. For example, adding 3 and then -3 gives 0, which hides the
        // red point.
        LogUtil.v("addUnReadCount. unReadCount=" + i);
        unReadCount = unReadCount + i;
        updateFloatingViewRedPoint();
    }

    public void clearUnRead() {
        // Resets the count to zero, which hides the red point.
        LogUtil.v("clearUnRead");
        unReadCount = 0;
        updateFloatingViewRedPoint();
    }

    public void updateFloatingViewRedPoint() {
        LogUtil.v("updateFloatingViewRedPoint");
        if (impl != null) {
            // Posting to the main looper makes this safe to call from any thread. unReadCount is
            // read when the runnable runs, not when it is posted.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    impl.updateFloatingView(unReadCount > 0);
                }
            });
        }
    }

    /**
     * Only resume and pause are acted on, and each is forwarded to Adjust for every Activity in
     * the app.
     */
    private class LifeCycleCallBack implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Reached only when Adjust.onCreate succeeded in initApplication, since that is the
            // only place this class is registered.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }


    /**
     * 每5分钟清空一次缓存的接口信息
     */

    public void getJsonTimer(Activity context){
        // Cancels any earlier timer and task first, so repeated calls leave exactly one schedule
        // running.
        LogUtil.v("getJsonTimer");
        if(interfaceInfoTimer != null){
            interfaceInfoTimer.cancel();
            interfaceInfoTimer = null;
        }

        if(interfaceInfoTask != null){
            interfaceInfoTask.cancel();
            interfaceInfoTask = null;
        }

        interfaceInfoTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.i(TAG, "sdkdev KEY_INTERFACE_INFO");
                // Runs on the Timer's background thread and overwrites the cached interface info
                // with an empty string.
                KKKSharePreferenceUtil.save(context, "KEY_INTERFACE_INFO","");
            }
        };

        interfaceInfoTimer = new Timer();
        // 300000 ms is five minutes. The first clear happens five minutes after scheduling, then
        // again every five minutes.
        interfaceInfoTimer.schedule(interfaceInfoTask, 300000L, 300000L);
    }

    public void stopGetJsonTimer(){
        // Safe to call repeatedly; fields that are already null are skipped.
        LogUtil.v("stopGetJsonTimer");
        if(interfaceInfoTimer != null){
            interfaceInfoTimer.cancel();
            interfaceInfoTimer = null;
        }

        if(interfaceInfoTask != null){
            interfaceInfoTask.cancel();
            interfaceInfoTask = null;
        }
    }
}
