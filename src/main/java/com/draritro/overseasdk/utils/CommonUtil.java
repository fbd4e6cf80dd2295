/*
 * Collects small static helpers for an Android SDK: string null-guarding, screen metrics and dp/sp
 * to pixel conversion, immersive full-screen flags, underlining text, a click-debounce check,
 * installer lookup, storage permission checks and SHA-1 fingerprints of the app's signing
 * certificates. The only shared state is the static clickTime used by both isDoubleClick
 * overloads. Signature hashing runs from getSignHash through getCert to byte2HexFormatted.
 */
package com.draritro.overseasdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public abstract class CommonUtil {

    /**
     * Time of the last isDoubleClick call of either overload, in epoch milliseconds; 0 means no
     * call yet, so the first call always counts as a single click.
     */
    private static long clickTime = 0;
    private static String TAG = "3KSDK";

    /**
     * Turns both null and "" into "", so callers can concatenate or send the result without a null
     * check.
     */
    public static String filterNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * If the window service is unavailable, the DisplayMetrics is returned as constructed, without
     * being filled from the display.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

    /**
     * 隐藏底部虚拟键 Navigation Bar
     *
     * @param decorView Window 上的 DecorView 对象
     */
    public static void hideNav(View decorView) {
        LogUtil.i(TAG, "hide navigation bar ");
        if (decorView != null) {
            // Immersive-sticky mode lets a swipe show the bars briefly, after which they hide
            // again; the layout flags keep content laid out as if the bars were absent, so it does
            // not jump when they appear.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Every call resets clickTime, even when it returns true. Example: calls at 10000 ms
     * (clickTime 0) return false; a call at 11500 ms returns true (1500 ≤ 2000); a call at 13000
     * ms also returns true, because it is measured from 11500.
     */
    public static boolean isDoubleClick() {
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            clickTime = System.currentTimeMillis();
            return false;
        } else {
            clickTime = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * Same as the no-argument version, but with a caller-chosen window. It shares clickTime with
     * that version, so mixing the two overloads affects both.
     */
    public static boolean isDoubleClick(long timeInterval) {
        if ((System.currentTimeMillis() - clickTime) > timeInterval) {
            clickTime = System.currentTimeMillis();
            return false;
        } else {
            clickTime = System.currentTimeMillis();
            return true;
        }
    }

    public static void setTextViewUnderLine(TextView... textViews) {
        if (textViews == null) return;

        for (TextView textView : textViews) {
            Paint paint = textView.getPaint();
            // setFlags replaces the paint's whole flag set with underline only, which is why
            // anti-aliasing is turned back on on the next line.
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            paint.setAntiAlias(true);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, int spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, so the user's font-size setting is included; the rounding is the
        // same as in dp2px.
        return (int) (spValue * fontScale + 0.5f);
    }
    public static String getInstaller(Context context) {
        if (context != null) {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        }
        return "";
    }

    /**
     * Each certificate contributes "SHA1:<colon hex>||", for example "SHA1:AB:05:...||". Returns
     * "" when the context is null or the package lookup fails. On P and later, a null history also
     * falls through to "", since strShaPackage is never assigned.
     */
    public static String getSignHash(Context context) {
        String strShaPackage = "";
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                    // The signing-certificate history includes earlier certificates after key
                    // rotation, so more than one entry can appear.
                    Signature[] signs = packageInfo.signingInfo.getSigningCertificateHistory();
                    if (signs != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (Signature s : signs) {
                            strShaPackage = getCert(s.toByteArray());
                            stringBuilder.append("SHA1:").append(strShaPackage).append("||");
                        }
                        return stringBuilder.toString();

                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                    Signature[] signs = packageInfo.signatures;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Signature s : signs) {
                        strShaPackage = getCert(s.toByteArray());
                        stringBuilder.append("SHA1:").append(strShaPackage).append("||");
                    }
                    return stringBuilder.toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return strShaPackage;
    }

    /**
     * Parses the raw signature bytes as an X.509 certificate, then hashes the certificate's DER
     * encoding with SHA-1. Each stage's exception is printed, not thrown, so any failure leaves
     * the result as "".
     */
    private static String getCert(byte[] sign_data) {
        String str_Cert = "";
        X509Certificate cert = null;
        InputStream input = new ByteArrayInputStream(sign_data);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cert = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            str_Cert = byte2HexFormatted(MessageDigest.getInstance("SHA1").digest(cert.getEncoded()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "签名信息:" + str_Cert);
        return str_Cert;

    }

    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // A negative byte is sign-extended, so -85 becomes "ffffffab"; the check below keeps
            // the last two characters, "ab". A byte of 5 gives "5", which is padded to "05".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            if (l > 2)
                h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            // The colon goes only between bytes, so there is none after the last byte.
            if (i < (arr.length - 1))
                str.append(':');
        }
        return str.toString();
    }
    public static boolean hasExternalPermission(Context context) {
        int write = ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        int read = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // Returns true only when both read and write are granted; either one alone gives false.
        return write == PackageManager.PERMISSION_GRANTED
                && read == PackageManager.PERMISSION_GRANTED;
    }
}
