/*
 * Collects device, network and app facts as strings, reading them fresh from Build, system
 * services or the package manager on each call, with no state kept between calls. The network,
 * operator and country lookups fall back to a fixed value ("none", "" or the locale country) when
 * their system service or value is absent.
 */
package com.draritro.overseasdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app facts sent with requests and reports. All values are text.
 */
public class PhoneInfoUtil {
    /**
     * This SDK's own version (sdk_version in requests and reports).
     */
    private static final String SDK_VERSION = "1.0.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getMacAddress(Context context) {
        return DeviceInfoUtils.getMacAddress(context);
    }

    /**
     * Screen size in pixels, "width*height".
     */
    public static String getDisplay(Context context) {
        // CommonUtil supplies the metrics, so a screen reported as 1080 by 2340 pixels yields
        // "1080*2340".
        DisplayMetrics metrics = CommonUtil.getDisplayMetrics(context);
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getPhoneSystem() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", another connection's type name in lower case, or "none".
     */
    public static String getNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Each check compares the active network's type, so a connected Wi-Fi network returns
        // "wifi" before the mobile subtypes are looked at.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                // Any mobile subtype not listed above, such as UMTS, HSPA or an unknown subtype,
                // falls through to here and is reported as "3g".
                default:
                    return "3g";
            }
        }
        // Connections that are neither Wi-Fi nor mobile, for example Ethernet, return their type
        // name lower-cased with Locale.US, so the result does not depend on the device language.
        return info.getTypeName().toLowerCase(Locale.US);
    }

    /**
     * The mobile operator's name, or "" without one.
     */
    public static String getOper(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" when the telephony service is missing or gives no name.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The country ISO of the SIM, else that of the device locale.
     */
    public static String getLocation(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        // An empty or missing SIM country falls back to the locale's country, which is not
        // upper-cased here. A SIM value such as "us" becomes "US".
        return TextUtils.isEmpty(iso) ? Locale.getDefault().getCountry() : iso.toUpperCase(Locale.US);
    }

    public static String getVersionName(Context context) {
        try {
            // A package that cannot be found gives "". A found versionName is passed through as
            // read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        // String.valueOf turns the label, a CharSequence, into plain text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * The default time zone's id, e.g. "Asia/Shanghai".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
