/*
 * Turns APILogEntity data into NetEntity reports and hands them to the NetWorkNat plugin obtained
 * from Avenger. Each reporting method first checks the context and the entity for null. It then
 * fills the NetEntity from the entity plus game, package, platform, language and SDK-version
 * values, adds a device id when CommonUtil.hasExternalPermission allows, and adds the logged-in
 * user id. The report is sent only when the stored "enable_networkNat" value parses as true.
 * logApiResp alone first extracts the request host with getDomain and resolves it with detectIP,
 * sharing the static hostAddress, ipv4 and ipv6 fields. logSDKEvent, logTraceRoute and logPing
 * instead read the advertising id and role info from stored preferences, and logLaunchEvent is a
 * thin wrapper over logSDKEvent.
 */
package com.draritro.overseasdk.netlog;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.apm.networknat.NetEntity;
import cn.draritro.apm.networknat.NetWorkNatPluginSDK;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.AvengerConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draritro.overseasdk.entry.CommonSdkRoleInfo;
import com.draritro.overseasdk.entry.CommonUserInfo;
import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.DeviceIdentity;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.PackageUtil;
import com.draritro.overseasdk.utils.PhoneInfoUtil;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class ApiLogUtil {
    private static String TAG = "3KSDK";
    /**
     * Empty string stands for "not known": getDomain stores "" when the URL has no http or https
     * host, and detectIP resets both IP fields to "" before each lookup, so the report carries ""
     * rather than a value left from an earlier call.
     */
    private static String hostAddress = "";
    private static String ipv4 = "";
    private static String ipv6 = "";

    /**
     * The class is abstract and every other member is static, so callers use the static methods
     * directly.
     */
    public ApiLogUtil() {
    }

    /**
     * Reports one API call. getDomain and detectIP must run before the entity is built so that
     * req_domain and the IP fields can be filled. It waits for the lookup, so it is called off the
     * main thread; one call at a time, as they share hostAddress, ipv4 and ipv6. A null context or
     * entity only logs an error and sends nothing.
     */
    public static synchronized void logApiResp(Context context, APILogEntity entity) {
        if (context != null && entity != null) {
            // Must come before detectIP, because the lookup thread reads hostAddress when it runs;
            // in the other order it could resolve the host of the previous request.
            getDomain(entity.getRequestUrl());
            Thread lookup = detectIP();

//            等待域名解析返回IP;
            try {
                // detectIP resolves the host on its own thread; ipv4/ipv6 are read below once that
                // thread has ended.
                lookup.join();
            } catch (InterruptedException e) {
                // On interruption the wait ends early and the entity is built at once, so req_ip4
                // and req_ip6 may still be empty while the lookup thread keeps running.
                e.printStackTrace();
            }


            NetEntity netEntity = new NetEntity(context);
            // Request-specific values come from the entity, while req_domain, req_ip4 and req_ip6
            // come from the static fields just filled by getDomain and detectIP. At most one of
            // the two IP fields is non-empty after a successful lookup.
            netEntity.setAc(entity.getAc())
                    .setCt(entity.getCt())
                    .setPn(entity.getPn())
                    .setReq_url(entity.getRequestUrl())
                    .setReq_domain(hostAddress)
                    .setReq_ip4(ipv4)
                    .setReq_ip6(ipv6)
                    .setGame_id(PackageUtil.getGameID(context) + "")
                    .setPackage_id(PackageUtil.getPackageId(context) + "")
                    .setPlatform_id(PackageUtil.getGamePlatformID(context) + "")
                    .setSdk_version(PhoneInfoUtil.getSdkVersion())
                    .setReq_time(entity.getRequestTime())
                    .setResp_time(entity.getRespTime())
                    .setGame_language(PackageUtil.getGameLanguage(context))
                    .setAmount(entity.getAmount())
                    .setAmount_type(entity.getAmountType())
                    .setOrder_id(entity.getOrderId())
                    .setSdk_callback_info(entity.getSdkCallbackInfo())
                    .setSdk_callback_error(entity.getSdkCallbackError())
                    .setPay_type(entity.getPayType())
                    .setCp_product_id(entity.getCpProductId())
                    .setProduct_name(entity.getProductName())
                    .setNotify_url(entity.getNotifyUrl())
                    .setCallback_info(entity.getCallbackInfo())
                    .setResp_data(entity.getRespData())
                    .setMsg(entity.getMsg())
                    .setResp_data_len(entity.getRespDataLength())
                    .setRole_id(entity.getRoleId())
                    .setRole_level(entity.getRoleLevel())
                    .setRole_name(entity.getRoleName())
                    .setServer_id(entity.getServerId())
                    .setServer_name(entity.getServerName())
                    .setBalance(entity.getBalance());

            // The request body goes out as its JSON text, and advertising_id is read from its
            // "advertising_id" key. optString gives "" when the key is missing, and with no body
            // neither field is set here.
            JSONObject reqData = entity.getReqData();
            if (reqData != null) {
                netEntity.setReq_data(reqData.toString())
                        .setAdvertising_id(reqData.optString("advertising_id"));
            }

            if (CommonUtil.hasExternalPermission(context)) {
                // The device id is written into the entity by replaceElement under "device" when
                // the callback delivers it. Without the permission no replacement is made.
                DeviceIdentity.getDeviceIdentity(context, new DeviceIdentity.CallBack() {
                    @Override
                    public void onIdentityGenerated(final String deviceId) {
                        netEntity.replaceElement("device", deviceId);
                    }
                });
            }


            // user_id is filled only when ApiUtil reports a logged-in user; otherwise the field is
            // left unset.
            CommonUserInfo userInfo = ApiUtil.getInstance().getLoginUserInfo(context);
            if (userInfo != null) {
                netEntity.setUser_id(userInfo.getUser_id());
            }

            try {
//                防止 vision 不存在时 抛异常
                Object enableObj = KKKSharePreferenceUtil.get(context, "enable_networkNat");
                // Concatenating with "" makes a missing value the text "null", which parses as
                // false. Reporting is therefore off unless the stored value reads "true" in any
                // letter case, such as Boolean true or the string "TRUE".
                boolean enable = Boolean.parseBoolean(enableObj + "");
                if (enable) {
                    LogUtil.i(TAG, "上报接口回调打点 " + netEntity.entityParamToJSONObject());
                    // Any exception from reading the flag, getting or casting the plugin, or
                    // sending is printed and swallowed. The report is then simply dropped and the
                    // caller continues.
                    NetWorkNatPluginSDK natPlugin = (NetWorkNatPluginSDK) Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.NetWorkNat);
                    natPlugin.logApiInfo(context, netEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "Context或APILogEntity不能为空");
        }
    }

    /**
     * Reports a custom SDK event named by the entity's pn. Unlike logApiResp it does no host
     * lookup and touches no shared static field, so it is not synchronized. The advertising id
     * comes from the stored "google_adid" value, or "" when none is stored.
     */
    public static void logSDKEvent(Context context, APILogEntity apiLogEntity) {
        if (context != null && apiLogEntity != null) {
            NetEntity netEntity = new NetEntity(context);

            Object adid_ = KKKSharePreferenceUtil.get(context, "google_adid");
            String adid = adid_ == null ? "" : adid_.toString();

            netEntity.setSdk_version(PhoneInfoUtil.getSdkVersion())
                    .setPn(apiLogEntity.getPn())
                    .setGame_id(PackageUtil.getGameID(context) + "")
                    .setPackage_id(PackageUtil.getPackageId(context) + "")
                    .setPlatform_id(PackageUtil.getGamePlatformID(context) + "")
                    .setGame_language(PackageUtil.getGameLanguage(context))
                    .setAdvertising_id(adid)
                    .setAmount(apiLogEntity.getAmount())
                    .setAmount_type(apiLogEntity.getAmountType())
                    .setOrder_id(apiLogEntity.getOrderId())
                    .setSdk_callback_info(apiLogEntity.getSdkCallbackInfo())
                    .setSdk_callback_error(apiLogEntity.getSdkCallbackError())
                    .setPay_type(apiLogEntity.getPayType())
                    .setCp_product_id(apiLogEntity.getCpProductId())
                    .setProduct_name(apiLogEntity.getProductName())
                    .setNotify_url(apiLogEntity.getNotifyUrl())
                    .setCallback_info(apiLogEntity.getCallbackInfo())
                    .setClient_ts(String.valueOf(System.currentTimeMillis()))
                    .setGame_init_spent(apiLogEntity.getGameInitSpent());

            if (CommonUtil.hasExternalPermission(context)) {
                DeviceIdentity.getDeviceIdentity(context, new DeviceIdentity.CallBack() {
                    @Override
                    public void onIdentityGenerated(final String deviceId) {
                        netEntity.replaceElement("device", deviceId);
                    }
                });
            }

            // Role fields come from the stored "roleInfo" JSON, parsed with Gson into
            // CommonSdkRoleInfo. When nothing or an empty string is stored, the role fields stay
            // unset.
            Object o = KKKSharePreferenceUtil.get(context, "roleInfo");
            if (o != null && !TextUtils.isEmpty(o.toString())) {
                Gson gson = new Gson();
                CommonSdkRoleInfo roleInfo = gson.fromJson(o.toString(), new TypeToken<CommonSdkRoleInfo>() {
                }.getType());
                netEntity.setRole_id(roleInfo.getRoleId())
                        .setRole_level(roleInfo.getRole_level())
                        .setRole_name(roleInfo.getRole_name())
                        .setServer_id(roleInfo.getServer_id())
                        .setServer_name(roleInfo.getServer_name());
            }

            CommonUserInfo userInfo = ApiUtil.getInstance().getLoginUserInfo(context);
            if (userInfo != null) {
                netEntity.setUser_id(userInfo.getUser_id());
            }

//            开关 打开
            try {
//                防止 vision 不存在时 抛异常
                Object enableObj = KKKSharePreferenceUtil.get(context, "enable_networkNat");
                boolean enable = Boolean.parseBoolean(enableObj + "");
                if (enable) {
                    LogUtil.i(TAG, "上报自定义事件打点:  " + netEntity.entityParamToJSONObject());
                    NetWorkNatPluginSDK natPlugin = (NetWorkNatPluginSDK) Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.NetWorkNat);
                    // Events go to the plugin's logEvent, while logApiResp uses logApiInfo and the
                    // ping and trace reports use logPing.
                    natPlugin.logEvent(context, netEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Context或APILogEntity不能为空");
        }
    }

    private static void getDomain(String requestUrl) {
        Pattern pattern = Pattern.compile("(?<=http[s]?://)[^/:?#\\s]+");

        Matcher matcher = pattern.matcher(requestUrl);
        hostAddress = matcher.find() ? matcher.group() : "";
    }

    /**
     * Clears both IPs before starting the lookup, so a failed lookup leaves them empty. Only one
     * field is set, chosen by the family of the single address getByName returns. t is used only
     * for the elapsed-time log. Returns the started lookup thread.
     */
    private static Thread detectIP() {
        final long t = System.currentTimeMillis();
        ipv4 = "";
        ipv6 = "";

        Thread lookup = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.i(TAG, "获取IP url: " + hostAddress);
                    // A host written as an IP literal is parsed by getByName without a DNS query,
                    // so the literal's own family decides which field is filled.
                    InetAddress address = InetAddress.getByName(hostAddress);
                    if (address instanceof Inet4Address) {
                        ipv4 = address.getHostAddress();
                        LogUtil.i(TAG, hostAddress + " is ipv4, address: " + ipv4);
                    } else if (address instanceof Inet6Address) {
                        ipv6 = address.getHostAddress();
                        LogUtil.i(TAG, hostAddress + " is ipv6, address: " + ipv6);
                    }
                    Log.i(TAG, "获取IP结束; 耗时 :" + (System.currentTimeMillis() - t) + " ms");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        });
        lookup.start();
        return lookup;
    }


    /**
     * 上报 traceroute 信息
     *
     * @param apiLogEntity
     */

    public static void logTraceRoute(Context context, APILogEntity apiLogEntity) {
        // Reports one traceroute result under the fixed pn "intl_sdk_net_tr", ignoring any pn on
        // the entity. Domain, IPs and the trace text come from the entity, and PingService fills
        // only the IP field matching the target's family.
        if (context != null && apiLogEntity != null) {
            NetEntity netEntity = new NetEntity(context);
            Object adid_ = KKKSharePreferenceUtil.get(context, "google_adid");
            String adid = adid_ == null ? "" : adid_.toString();
            netEntity.setSdk_version(PhoneInfoUtil.getSdkVersion())
                    .setPn("intl_sdk_net_tr")
                    .setGame_id(PackageUtil.getGameID(context) + "")
                    .setPackage_id(PackageUtil.getPackageId(context) + "")
                    .setPlatform_id(PackageUtil.getGamePlatformID(context) + "")
                    .setGame_language(PackageUtil.getGameLanguage(context))
                    .setAdvertising_id(adid)
                    .setDomain_name(apiLogEntity.getDomainName())
                    .setDomain_ip4(apiLogEntity.getDomainIpv4())
                    .setDomain_ip6(apiLogEntity.getDomainIpv6())
                    .setTr_info(apiLogEntity.getTrInfo());
            if (CommonUtil.hasExternalPermission(context)) {
                DeviceIdentity.getDeviceIdentity(context, new DeviceIdentity.CallBack() {
                    @Override
                    public void onIdentityGenerated(final String deviceId) {
                        netEntity.replaceElement("device", deviceId);
                    }
                });
            }

            Object o = KKKSharePreferenceUtil.get(context, "roleInfo");
            if (o != null && !TextUtils.isEmpty(o.toString())) {
                Gson gson = new Gson();
                CommonSdkRoleInfo roleInfo = gson.fromJson(o.toString(), new TypeToken<CommonSdkRoleInfo>() {
                }.getType());
                netEntity.setRole_id(roleInfo.getRoleId())
                        .setRole_level(roleInfo.getRole_level())
                        .setRole_name(roleInfo.getRole_name())
                        .setServer_id(roleInfo.getServer_id())
                        .setServer_name(roleInfo.getServer_name());
            }

            CommonUserInfo userInfo = ApiUtil.getInstance().getLoginUserInfo(context);
            if (userInfo != null) {
                netEntity.setUser_id(userInfo.getUser_id());
            }

            try {
//                防止 vision 不存在时 抛异常
                Object enableObj = KKKSharePreferenceUtil.get(context, "enable_networkNat");
                boolean enable = Boolean.parseBoolean(enableObj + "");
                if (enable) {
                    LogUtil.i(TAG, "上报trace打点:  " + netEntity.entityParamToJSONObject());
                    NetWorkNatPluginSDK natPlugin = (NetWorkNatPluginSDK) Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.NetWorkNat);
                    natPlugin.logPing(context, netEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Context或APILogEntity不能为空");
        }
    }

    /**
     * Reports one ping result under the fixed pn "intl_sdk_net_ping". The entity carries the
     * values PingService copies from a PingResult: the domain, whether DNS resolved, the resolved
     * IPs, the maximum, minimum and average delay, and the loss percentage.
     */
    public static void logPing(Context context, APILogEntity apiLogEntity) {

        if (context != null && apiLogEntity != null) {

            NetEntity netEntity = new NetEntity(context);

            Object adid_ = KKKSharePreferenceUtil.get(context, "google_adid");
            String adid = adid_ == null ? "" : adid_.toString();

            netEntity.setSdk_version(PhoneInfoUtil.getSdkVersion())
                    .setPn("intl_sdk_net_ping")
                    .setGame_id(PackageUtil.getGameID(context) + "")
                    .setPackage_id(PackageUtil.getPackageId(context) + "")
                    .setPlatform_id(PackageUtil.getGamePlatformID(context) + "")
                    .setGame_language(PackageUtil.getGameLanguage(context))
                    .setAdvertising_id(adid)
                    .setDomain_name(apiLogEntity.getDomainName())
                    .setDns_resolved(apiLogEntity.isDnsResolved())
                    .setDomain_ip4(apiLogEntity.getDomainIpv4())
                    .setDomain_ip6(apiLogEntity.getDomainIpv6())
                    .setMax_delay(apiLogEntity.getMaxDelay())
                    .setMin_delay(apiLogEntity.getMinDelay())
                    .setAvg_delay(apiLogEntity.getAvgDelay())
                    .setLoss_percent(apiLogEntity.getLossPercent());

            if (CommonUtil.hasExternalPermission(context)) {
                DeviceIdentity.getDeviceIdentity(context, new DeviceIdentity.CallBack() {
                    @Override
                    public void onIdentityGenerated(final String deviceId) {
                        netEntity.replaceElement("device", deviceId);
                    }
                });
            }

            Object o = KKKSharePreferenceUtil.get(context, "roleInfo");
            if (o != null && !TextUtils.isEmpty(o.toString())) {
                Gson gson = new Gson();
                CommonSdkRoleInfo roleInfo = gson.fromJson(o.toString(), new TypeToken<CommonSdkRoleInfo>() {
                }.getType());
                netEntity.setRole_id(roleInfo.getRoleId())
                        .setRole_level(roleInfo.getRole_level())
                        .setRole_name(roleInfo.getRole_name())
                        .setServer_id(roleInfo.getServer_id())
                        .setServer_name(roleInfo.getServer_name());
            }

            CommonUserInfo userInfo = ApiUtil.getInstance().getLoginUserInfo(context);
            if (userInfo != null) {
                netEntity.setUser_id(userInfo.getUser_id());
            }

            try {
//                    防止 vision 不存在时 抛异常
                Object enableObj = KKKSharePreferenceUtil.get(context, "enable_networkNat");
                boolean enable = Boolean.parseBoolean(enableObj + "");
                if (enable) {
                    LogUtil.i(TAG, "上报ping打点:  " + netEntity.entityParamToJSONObject());
                    NetWorkNatPluginSDK natPlugin = (NetWorkNatPluginSDK) Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.NetWorkNat);
                    natPlugin.logPing(context, netEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "Context或APILogEntity不能为空");
        }
    }


    /**
     * Reports the game launch as an SDK event with pn "intl_sdk_game_launch", passing on the
     * application context. Every other entity field keeps its APILogEntity default. A null
     * application throws here, before logSDKEvent's null check is reached.
     */
    public static void logLaunchEvent(Application application) {
        APILogEntity entity = new APILogEntity();
        entity.setPn("intl_sdk_game_launch");
        logSDKEvent(application.getApplicationContext(), entity);
    }

}
