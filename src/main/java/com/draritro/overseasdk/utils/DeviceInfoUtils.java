/*
 * Reads the device's Wi-Fi MAC address. It looks for the wlan0 network interface first and falls
 * back to WifiManager's connection info, returning "" when neither source gives a value.
 */
package com.draritro.overseasdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for DeviceIdentity.
 */
public class DeviceInfoUtils {

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff" (WifiManager's value when the interface
     * cannot be read), or "" when neither is available. Recent systems give 02:00:00:00:00:00.
     */
    public static String getMacAddress(Context context) {
        try {
            // Any exception in this loop, for example from listing the interfaces, is logged and
            // falls through to the WifiManager path below.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(nif.getName()) && mac != null && mac.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte is masked to 0–255 and printed as two hex digits followed by a
                        // colon, so the byte -1 gives "ff:".
                        builder.append(String.format("%02x:", b & 0xff));
                    }
                    // Drops the trailing colon, so six bytes give 17 characters.
                    return builder.substring(0, builder.length() - 1);
                }
            }
        } catch (Exception e) {
            LogUtil.e("3KSDK", "getMacAddress: " + e);
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service or connection info becomes null here and gives "" on return.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
