/*
 * Gathers the parameters shared by server requests and manages the cached login user and game
 * role. The advertising id lives in a static field. getAdId fills it on a background thread, while
 * getCommonSdkParams and updateHeartBeatInfo read it as-is, so calls made before the fetch ends
 * carry the "00" placeholder. setLoginUserInfo stores the encrypted user twice: in preferences,
 * keyed by a hash of the uid, and in a file under the app's files directory. getLoginUserInfo uses
 * the preferences when a uid is saved and falls back to the file otherwise. The network plugin's
 * heartbeat entity is rebuilt from these values and the stored role.
 */
package com.draritro.overseasdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.draritro.apm.networknat.HeartBeatEntity;
import cn.draritro.apm.networknat.NetWorkNatPluginSDK;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.AvengerConfig;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draritro.overseasdk.api.ApiCallBack;
import com.draritro.overseasdk.entry.CommonSdkRoleInfo;
import com.draritro.overseasdk.entry.CommonUserInfo;
import com.draritro.overseasdk.inside.entry.InitData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器发出请求的共用参数
 */
public class ApiUtil {
    /**
     * Created lazily by the synchronized getInstance and shared by the whole process.
     */
    private static ApiUtil instance;
    /**
     * "00" marks an id that is not fetched yet or whose fetch failed.
     */
    private static String adId = "00";
    private String TAG = "3KSDK";

    public static synchronized ApiUtil getInstance() {
        if(instance == null) {
            instance = new ApiUtil();
        }
        return instance;
    }

    /**
     * 获取 adId
     */
    public void getAdId(final Context context, final ApiCallBack callBack) {
        // A real cached id is returned at once on the caller's thread; otherwise the callback runs
        // later on the main thread.
        if(!TextUtils.isEmpty(adId) && !"00".equals(adId)) {
            callBack.onFinish(adId);
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // AdvertisingIdClient blocks, so it runs on a new thread. A failure resets the id to "00",
        // which makes the next call try again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                    adId = "00";
                } finally {
                    if(callBack != null) {
                        // The callback and the save under "google_adid" both run on the main
                        // thread after the fetch. The id is saved only when a callback was given.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFinish(adId);
                                KKKSharePreferenceUtil.save(context, "google_adid", adId);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 创建通用的参数
     */
    public JSONObject getCommonSdkParams(final Context context) {
        // Each put can throw JSONException. One failure skips the remaining keys, but the partly
        // filled object is still returned.
        final JSONObject params = new JSONObject();
        try{
            params.put("package_id", PackageUtil.getPackageId(context));//包名对应的ID
            Object lang = KKKSharePreferenceUtil.get(context, "language");
            // Falls back to "zh_tw" when no language has been saved.
            params.put("game_language", lang == null ? "zh_tw" : lang);//游戏语言
            // Read at call time, so this is "00" if getAdId has not finished yet.
            params.put("advertising_id", adId);//google adid
            params.put("imei", "");//imei
            params.put("timestamp", System.currentTimeMillis()+"");//当前时间戳
            params.put("installer", CommonUtil.filterNull(CommonUtil.getInstaller(context)));//包安装商
            params.put("pkg_signature", //包签名
                    CommonUtil.filterNull(CommonUtil.getSignHash(context)));
            params.put("idfa", "");//ios的识别唯一码, 先传空
            params.put("mac", PhoneInfoUtil.getMacAddress(context));//手机MAC地址
            // "device" is put from inside a callback on the same shared object. If DeviceIdentity
            // answers asynchronously, the key can be missing when this method returns.
            DeviceIdentity.getDeviceIdentity(context, new DeviceIdentity.CallBack() {
                @Override
                public void onIdentityGenerated(String deviceIdentity) {
                    try {
                        params.put("device",
                                deviceIdentity);//手机设备信息
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            params.put("screen",
                    PhoneInfoUtil.getDisplay(context));//手机分辨率
            params.put("model", Build.MODEL);//手机型号
            params.put("system", "2");
            params.put("system_version", PhoneInfoUtil.getPhoneSystem());// 系统版本
            params.put("system_language", //系统语言
                    Locale.getDefault().getLanguage());
            params.put("net", PhoneInfoUtil.getNet(context));//网络连接方式
            params.put("operator", PhoneInfoUtil.getOper(context));//移动运营商
            params.put("location", PhoneInfoUtil.getLocation(context));//位置
            params.put("game_version", PhoneInfoUtil.getVersionName(context));//游戏版本号
            // The boolean checks are sent as 1 or 0.
            params.put("simulator", Utils.isEmulator(context)?1:0);//是否为模拟器
            params.put("platform_id", PackageUtil.getGamePlatformID(context));//平台ID
            params.put("root", Utils.isRooted() ? 1 : 0);//是否为root状态 1是,0否
            params.put("sdk_version", PhoneInfoUtil.getSdkVersion());//sdk版本号
            params.put("game_id", PackageUtil.getGameID(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 通过缓存获取登录用户
     */
    public CommonUserInfo getLoginUserInfo(Context context) {
        // The saved uid decides the source: with a uid the user is read from preferences, without
        // one from the cache file.
        String uid = null;
        Object obj = KKKSharePreferenceUtil.get(context, "login_uid");
        if(obj != null) {
            uid = obj.toString();
        }
        CommonUserInfo userInfo = null;
        if(TextUtils.isEmpty(uid)) {
            File dir = context.getFilesDir();
            // The directory name is the package name with its dots replaced by underscores, e.g.
            // "com.example.game" becomes "/3kwan/com_example_game" under the files dir.
            File file = new File(dir, "/3kwan/" + context.getPackageName().replaceAll("\\.", "_"));

            if(!file.exists()) {
                return null;
            }

            File cacheFile = new File(file, "ZM.DAT");
            if(!cacheFile.exists()) {
                return null;
            }

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(cacheFile);
                int length = (int) cacheFile.length();
                // An empty file returns null before any parsing.
                if(length != 0) {
                    byte[] cachedUser = new byte[length];
                    fis.read(cachedUser);
                    String newData = new String(cachedUser);
                    // The file holds "key||ciphertext"; fewer than two parts returns null, and any
                    // parts after the second are ignored.
                    String[] dataArgs = newData.split("\\|\\|");
                    if(dataArgs.length > 1) {
                        String key = dataArgs[0];
                        String userInfoEnString = dataArgs[1];
                        userInfoEnString = EncryptUtil.decrypt(userInfoEnString, key);
                        LogUtil.i("file cache: " + userInfoEnString);
                        if(TextUtils.isEmpty(userInfoEnString)) {
                            return null;
                        } else {
                            userInfo = new Gson().fromJson(userInfoEnString, new TypeToken<CommonUserInfo>() {}.getType());
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                // A decrypt or Gson failure lands here, leaving userInfo null; the stream is still
                // closed before returning.
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Key derivation must match setLoginUserInfo: MD5 of the uid, then passed through
            // getEvenStr2.
            String key = EncryptUtil.getEvenStr2(EncryptUtil.encodeByMD5(uid));
            String cacheFile = null;
            Object cObj = KKKSharePreferenceUtil.get(context, "login_user");
            if(cObj != null) {
                cacheFile = cObj.toString();
            }
            String userInfoEnString = EncryptUtil.decrypt(cacheFile, key);
            if(!TextUtils.isEmpty(userInfoEnString)) {
                userInfo = new Gson().fromJson(userInfoEnString, new TypeToken<CommonUserInfo>() {}.getType());
            }
        }
        return userInfo;
    }

    /**
     * 设置当前登录用户
     */
    public boolean setLoginUserInfo(Context context, JSONObject json) {
        // The response's "data" object is decoded by InitData into the JSON text of the user.
        String userInfo = InitData.getDecodeString(json.optJSONObject("data"));
        LogUtil.i(TAG, "cache login info " + userInfo);
        try{
            JSONObject insideJson = new JSONObject(userInfo);//开始解析的数据
            String uid = insideJson.optString("user_id");
            // The uid is saved before the encrypted user. An absent user_id saves "" (optString's
            // default), which sends later reads down the file path.
            KKKSharePreferenceUtil.save(context, "login_uid", uid);
            String key = EncryptUtil.getEvenStr2(EncryptUtil.encodeByMD5(uid));
            String valueEn = EncryptUtil.encrypt(insideJson.toString(), key);
            KKKSharePreferenceUtil.save(context, "login_user", valueEn);
            // updateHeartBeatInfo runs after both preference writes, so its getLoginUserInfo call
            // sees the user just stored.
            updateHeartBeatInfo(context);//更新心跳的用户数据

            if(!TextUtils.isEmpty(valueEn)) {
                // The file keeps the key beside the ciphertext, so the file path can decrypt
                // without knowing the uid.
                String cacheString = key + "||" + valueEn;
                //缓存文件
                File dir = context.getFilesDir();
                File file = new File(dir, "/3kwan/" + context.getPackageName().replaceAll("\\.", "_"));

                // Creates the directory tree when it does not exist yet.
                if(!file.exists() || file.isFile()) {
                    file.mkdirs();
                }
                File cacheFile = new File(file, "ZM.DAT");
                // Any earlier cache file is deleted, then written again from scratch.
                if(cacheFile.exists() && cacheFile.isFile()) {
                    cacheFile.delete();
                    LogUtil.i(TAG, "delete original file");
                }
                try (OutputStream stream = new FileOutputStream(cacheFile)) {
                    byte[] bytes = cacheString.getBytes();
                    stream.write(bytes);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns true once the preferences are written, even if the file write failed; false
            // when the decoded data is not valid JSON or an earlier step throws.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新心跳中的用户和角色数据
     */
    public void updateHeartBeatInfo(final Context context) {
        // Every exception here is swallowed, and setHeartBeatEntity is then not reached, so the
        // plugin keeps its previous entity.
        try{
            LogUtil.i(TAG, "更新心跳数据");
            // Blocks the calling thread for 100 ms before the stored role and user are read.
            Thread.sleep(100);
            final CommonSdkRoleInfo roleInfo = getSdkRoleInfo(context);
            // A fresh entity is built on each call and replaces the plugin's current one as a
            // whole.
            final NetWorkNatPluginSDK sdk = (NetWorkNatPluginSDK) Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.NetWorkNat);
            final HeartBeatEntity entity = new HeartBeatEntity(context);
            //给心跳设置 一些 共用初始化数据
            entity.setAdvertising_id(adId);//google adid
            entity.setGame_id(PackageUtil.getGameID(context) + "");
            entity.setPackage_id(PackageUtil.getPackageId(context) + "");
            entity.setPlatform_id(PackageUtil.getGamePlatformID(context)+"");//平台ID
            entity.setGame_language(PackageUtil.getGameLanguage(context));
            entity.setSdk_version(PhoneInfoUtil.getSdkVersion());

            //device 和 user 在获取权限之后才有
            if(CommonUtil.hasExternalPermission(context)) {
                LogUtil.i(TAG, "已获取权限,更新心跳device数据");
                DeviceIdentity.getDeviceIdentity(context, new DeviceIdentity.CallBack() {
                    @Override
                    public void onIdentityGenerated(String deviceIdentity) {
                        entity.replaceElement("device", deviceIdentity);
                    }
                });
                String userId = "";
                CommonUserInfo userInfo = getLoginUserInfo(context);
                if(userInfo != null) {
                    userId = CommonUtil.filterNull(userInfo.getUser_id());
                }
                entity.setUser_id(userId);
            }

            // Role and server fields are set only when a role is stored.
            if(roleInfo != null) {
                entity.setRole_id(roleInfo.getRoleId());
                entity.setRole_level(roleInfo.getRole_level());
                entity.setRole_name(roleInfo.getRole_name());
                entity.setServer_id(roleInfo.getServer_id());
                entity.setServer_name(roleInfo.getServer_name());
            }
            sdk.setHeartBeatEntity(entity);
        } catch (Exception e) {
        }
    }

    /**
     * 获取角色数据
     */
    public CommonSdkRoleInfo getSdkRoleInfo(Context context) {
        // The role is kept as a JSON string under "roleInfo"; null is returned when it is missing
        // or empty.
        Object obj = KKKSharePreferenceUtil.get(context, "roleInfo");
        String info = null;
        if(obj != null) {
            info = obj.toString();
        }
        if(!TextUtils.isEmpty(info)) {
            CommonSdkRoleInfo roleInfo = new Gson().fromJson(info, new TypeToken<CommonSdkRoleInfo>() {}.getType());
            return roleInfo;
        }
        return null;
    }

    /**
     * 在基础参数的基础上,增加了userinfo, roleinfo
     */
    public JSONObject getCommonSdkParamsWithUserRoleInfo(final Context context) {
        // Overlays user and role fields onto the common parameters. Each block has its own try, so
        // a failed put skips only the rest of that block.
        JSONObject params = getCommonSdkParams(context);
        CommonUserInfo userInfo = getLoginUserInfo(context);
        CommonSdkRoleInfo roleInfo = getSdkRoleInfo(context);
        if(userInfo != null) {
            try{
                params.put("user_id", userInfo.getUser_id());
            }catch (Exception e) {
            }
        }

        if(roleInfo != null) {
            try{
                params.put("server_id", roleInfo.getServer_id());
                params.put("server_name", roleInfo.getServer_name());
                params.put("role_id", roleInfo.getRoleId());
                params.put("role_name", roleInfo.getRole_name());
                params.put("role_level", roleInfo.getRole_level());
            }catch (Exception e) {
            }
        }
        return params;
    }
}
