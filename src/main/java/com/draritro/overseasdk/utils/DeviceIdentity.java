/*
 * Resolves a persistent 32-character hex device ID and hands it to a CallBack. getDeviceIdentity
 * checks SharedPreferences first, then a hidden file on external storage (read and written only
 * below Android Q). When neither holds a valid ID, generateNewIdentity asks ApiUtil for an
 * advertising ID. The ID is an MD5 of that advertising ID plus the MAC address, or of a random
 * UUID when both are uninformative. It is then written to both stores, and the callback runs
 * asynchronously. The static identity field holds the last value looked up, not a generated one.
 */
package com.draritro.overseasdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.draritro.overseasdk.api.ApiCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DeviceIdentity {
    private static String identity;

    /**
     * MAC values that isAllEmptyOrSpecial treats the same as an empty MAC; the comparison ignores
     * case.
     */
    private static String[] specialMac = {
            "02:00:00:00:00:00",
            "8c:be:be:61:85:b6",
            "08:00:27:09:fe:9e",
            "00:81:94:4e:49:a4",
            "00:00:00:00:00:00",
            "94:1B:A5:FA:5C:F8",
            "a4:71:74:25:68:6f",
            "08:9E:01:50:B9:30",
    };
    private static final List<String> specialMacList = Arrays.asList(specialMac);

    public static void getDeviceIdentity(final Context context, final CallBack callBack) {
        String identityFromCache = getDeviceIdFromCache(context);
        boolean fromCacheValidated = validateIdentity(identityFromCache);
        identity = identityFromCache;
        LogUtil.i("3KSDK", "getDeviceIdFromCache, identity=" + identity);
        if (!TextUtils.isEmpty(identity)) {
            String pubDeviceId = getDeviceIdFromPublic(context);
            LogUtil.i("3KSDK", "getDeviceIdFromPublic, pubDeviceId=" + pubDeviceId);
            if (TextUtils.isEmpty(pubDeviceId) && fromCacheValidated) {
                saveDeviceIdToPublic(context, identity);
                if(null != callBack){
                    callBack.onIdentityGenerated(identity);
                    return;
                }
            }
        }
        else {
            String pubDeviceId = getDeviceIdFromPublic(context);
            boolean validatePubId = validateIdentity(pubDeviceId);
            identity = pubDeviceId;
            // This reuses the cache flag for the public ID, so the final branch below decides
            // between the file value and regeneration.
            fromCacheValidated = validatePubId;
            LogUtil.i("3KSDK", "getDeviceIdFromPublic. identity=" + identity);
            if(validatePubId){
                LogUtil.i("3KSDK", "saveDeviceIdToCache. identity=" + identity);
                saveDeviceIdToCache(context, identity);
                if(null != callBack){
                    callBack.onIdentityGenerated(identity);
                    return;
                }
            }
        }
        if(fromCacheValidated){
            if(callBack != null){
                callBack.onIdentityGenerated(identity);
            }
        }
        else {
            generateNewIdentity(context, callBack);
        }
    }

    private static boolean validateIdentity(String identity) {
        LogUtil.i("3KSDK", "validating identity: " + identity);
        if (TextUtils.isEmpty(identity)) return false;

        String pattern = "[0-9a-fA-F]{32}";
        Matcher matchChar = Pattern.compile(pattern).matcher(identity);
        // Because of the length check, find() on a 32-character string only succeeds when every
        // character is hex. A 31- or 33-character value is rejected.
        if (identity.length() == 32 && matchChar.find()) {
            LogUtil.i("3KSDK", "device identity is available");
            return true;
        } else {
            LogUtil.i("3KSDK", "device identity is not available");
            return false;
        }
    }
    private static String getDeviceIdFromCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences("kkk_sdk_sp", Context.MODE_PRIVATE);
        // A missing key yields "", which validateIdentity rejects.
        return sp.getString("device_new", "");
    }
    private static void saveDeviceIdToCache(Context context, String identity) {
        SharedPreferences sp = context.getSharedPreferences("kkk_sdk_sp", Context.MODE_PRIVATE);
        sp.edit().putString("device_new", identity)
                 .apply();
    }

    private static void saveDeviceIdToPublic(Context context, String identity) {
        FileOutputStream os;
        LogUtil.i("3KSDK", "saveDeviceIdToPublic, deviceId=" + identity);
        // From Android Q onward, nothing is written, so the ID lives only in SharedPreferences.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (SDCardUtils.checkExternalStorageCanWrite()) {
                try {
                    File file = getDeviceFile(true);
                    if (file != null) {
                        if (file.exists() && file.isFile()) {
                            // The old file is deleted before writing, so a shorter new ID leaves
                            // no trailing bytes from the previous one. The bytes use the platform
                            // default charset, and failures are only logged.
                            file.delete();
                        }
                        os = new FileOutputStream(file);
                        try {
                            os.write(identity.getBytes());
                        } finally {
                            os.close();
                        }
                        LogUtil.i("3KSDK", "deviceId saved to file: " + file.getAbsolutePath());
                    } else {
                        LogUtil.e("3KSDK", "can't save deviceId to file ,the file is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("3KSDK", "sys deviceId to public error: " + e.getMessage());
                }
            } else {
                LogUtil.e("3KSDK", "SDCard can not write.");
            }
        }
    }
    private static String getDeviceIdFromPublic(Context context) {
        int len;
        String deviceid = null;
        InputStream is = null;
        LogUtil.i("3KSDK", "getDeviceIdFromPublic.");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            LogUtil.i("3KSDK", "getDeviceIdFromPublic. SDK_INT < 29");
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = getDeviceFile(false);
                if (file != null && file.exists()) {
                    try {
                        is = new FileInputStream(file);
                        // The whole file is read into a buffer of its exact length. An empty file
                        // gives null, which validation treats as no ID.
                        len = (int) file.length();
                        if (len == 0) {
                            return null;
                        }
                        byte[] buf = new byte[len];
                        is.read(buf);
                        deviceid = new String(buf);
                        return deviceid;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * With isCreate false, a missing directory returns null, so reading never creates directories;
     * only the save path creates them with mkdirs.
     */
    private static File getDeviceFile(boolean isCreate) {
        String identityPath = "/android/data/.device/";
        String identityName = ".device";
        File fSD = Environment.getExternalStorageDirectory();
        File fDirDevice = new File(fSD, identityPath);
        if (!fDirDevice.exists()) {
            if (!isCreate)
                return null;
            fDirDevice.mkdirs();
        }
        return new File(fDirDevice, identityName);
    }


    public static void generateNewIdentity(final Context context, final CallBack callBack) {
        // With a null context, the callback is never invoked.
        if (context == null) return;

        ApiUtil.getInstance().getAdId(context, new ApiCallBack() {
            @Override
            public void onFinish(String adId) {
                String mac = DeviceInfoUtils.getMacAddress(context);
                String uniqueId = null;
                // A random UUID is used only when the MAC is empty or listed and the ad ID is
                // empty or "00". If either value carries information, the ID is MD5(adId + mac),
                // so the same inputs reproduce the same ID.
                if (isAllEmptyOrSpecial(mac)
                        && (TextUtils.isEmpty(adId) || "00".equals(adId))) {
                    UUID uuid = UUID.randomUUID();
                    LogUtil.i("3KSDK", "random uuid: " + uuid);
                    uniqueId = EncryptUtil.encodeByMD5(uuid.toString());
                } else {
                    uniqueId = EncryptUtil.encodeByMD5(adId + mac);
                }
                LogUtil.i("3KSDK", "generated identity: " + uniqueId);
                // The ID is written to both stores before the callback, so a later
                // getDeviceIdentity finds it in the cache.
                saveDeviceIdToCache(context, uniqueId);
                saveDeviceIdToPublic(context, uniqueId);
                if (callBack != null) {
                    callBack.onIdentityGenerated(uniqueId);
                }
            }
        });
    }

    private static boolean isAllEmptyOrSpecial(String mac) {
        boolean isSpecial = false;
        if (!TextUtils.isEmpty(mac)) {
            Iterator<String> iterator = specialMacList.iterator();
            while (iterator.hasNext()) {
                String specialMacItem = iterator.next();
                if (specialMacItem.equalsIgnoreCase(mac)) {
                    isSpecial = true;
                    break;
                }
            }
        }
        return (TextUtils.isEmpty(mac) || isSpecial);
    }

    public interface CallBack {
        void onIdentityGenerated(String identity);
    }
}
