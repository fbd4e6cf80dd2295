/*
 * Reports whether a network is connected and builds a NetInfo snapshot. getNetworkInfo fills in
 * the SIM operator, country, connection state and type first, and returns early when offline.
 * Otherwise it reads address, gateway and DNS from the active network's LinkProperties, and on
 * Wi-Fi it fills any gaps from DhcpInfo. activeNetwork finds the active Network on systems older
 * than API 23.
 */
package com.draritro.overseasdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.draritro.overseasdk.inside.entry.NetInfo;

import cn.draritro.tools.device.DeviceInfoUtils;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Connection state and a scan of the current network.
 */
public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * SIM operator and country from TelephonyManager; connection and type from
     * ConnectivityManager; IPv4 address, default gateway and DNS servers from the active network's
     * LinkProperties, with the Wi-Fi DHCP values filling what those lack.
     */
    public static NetInfo getNetworkInfo(Context context) {
        NetInfo netInfo = new NetInfo();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            netInfo.setSimOperator(DeviceInfoUtils.getSimOperator(context));
            netInfo.setCountryISO(tm.getNetworkCountryIso() == null ? "" : tm.getNetworkCountryIso());
        }
        netInfo.setConnect(isNetworkAvailable(context));
        netInfo.setNetworkType(PhoneInfoUtil.getNet(context));
        // When offline, ip, gateway and dns keep their empty defaults.
        if (!netInfo.isConnect()) {
            return netInfo;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = activeNetwork(cm);
        LinkProperties lp = network == null ? null : cm.getLinkProperties(network);
        if (lp != null) {
            for (LinkAddress address : lp.getLinkAddresses()) {
                // The first IPv4 address wins and IPv6 addresses are skipped, so a link with only
                // IPv6 leaves ip as "" at this step.
                if (address.getAddress() instanceof Inet4Address) {
                    netInfo.setIp(address.getAddress().getHostAddress());
                    break;
                }
            }
            for (RouteInfo route : lp.getRoutes()) {
                // Uses the first default route that has a gateway.
                if (route.isDefaultRoute() && route.getGateway() != null) {
                    netInfo.setGateWay(route.getGateway().getHostAddress());
                    break;
                }
            }
            for (InetAddress dns : lp.getDnsServers()) {
                // Adds every DNS server, in LinkProperties order.
                netInfo.getDns().add(dns.getHostAddress());
            }
        }
        // Runs only when PhoneInfoUtil.getNet returned exactly "wifi".
        if ("wifi".equals(netInfo.getNetworkType())) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
            if (dhcp != null) {
                // In DhcpInfo, 0 means no value, so such fields are skipped.
                if (TextUtils.isEmpty(netInfo.getIp()) && dhcp.ipAddress != 0) {
                    netInfo.setIp(ipv4(dhcp.ipAddress));
                }
                if (TextUtils.isEmpty(netInfo.getGateWay()) && dhcp.gateway != 0) {
                    netInfo.setGateWay(ipv4(dhcp.gateway));
                }
                // DHCP DNS servers are used only when LinkProperties gave none; at most two are
                // added.
                if (netInfo.getDns().isEmpty()) {
                    if (dhcp.dns1 != 0) netInfo.getDns().add(ipv4(dhcp.dns1));
                    if (dhcp.dns2 != 0) netInfo.getDns().add(ipv4(dhcp.dns2));
                }
            }
        }
        return netInfo;
    }

    private static Network activeNetwork(ConnectivityManager cm) {
        // From API 23 the active Network can be read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return cm.getActiveNetwork();
        }
        NetworkInfo active = cm.getActiveNetworkInfo();
        // Before API 23, picks the first connected network whose type matches the active network's
        // type.
        for (Network network : cm.getAllNetworks()) {
            NetworkInfo info = cm.getNetworkInfo(network);
            if (info != null && info.isConnected() && info.getType() == active.getType()) {
                return network;
            }
        }
        return null;
    }

    /**
     * DhcpInfo keeps addresses as little-endian ints.
     */
    private static String ipv4(int address) {
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "."
                + ((address >> 16) & 0xff) + "." + ((address >> 24) & 0xff);
    }
}
