/*
 * Holds the result of one NetUtil.getNetworkInfo scan. Every string field starts as "" and dns
 * starts as an empty list, so a field the scan never sets, such as ip when offline, reads as ""
 * instead of null.
 */
package com.draritro.overseasdk.inside.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a network scan (NetUtil.getNetworkInfo).
 */
public class NetInfo {
    private String simOperator = "";
    private String countryISO = "";
    /**
     * Defaults to false; NetUtil sets it from isNetworkAvailable before reading any address.
     */
    private boolean connect;
    private String networkType = "";
    private String ip = "";
    private String gateWay = "";
    /**
     * There is no setter: getDns returns this list itself, and NetUtil adds servers to it
     * directly.
     */
    private List<String> dns = new ArrayList<>();

    /** MCC + MNC of the SIM, e.g. "46001"; empty without a SIM. */
    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public String getCountryISO() {
        return countryISO;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGateWay() {
        return gateWay;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    public List<String> getDns() {
        return dns;
    }
}
