/*
 * Settings handed to init: rate, product name, a landscape flag, location, fromId3k, an MMPay
 * flag, a debug flag, two key strings, a service URL and product id lists. Callers fill it through
 * setters or public fields before passing it to init. Nothing here checks the values.
 */
package com.draritro.overseasdk.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化入参封装
 */

public class CommonSdkInitInfo {
    private int rate;
    private String productName;
    private boolean isLandScape;
    private int location;
    /**
     * Starts at -1, not 0, so a value that was never set reads as -1.
     */
    private int fromId3k = -1;
    private boolean isMMPay;
    private boolean isTestDebug;

    @Deprecated
    public List<String> listProductIds;
    public String serviceUrl;

    /**
     * Starts as an empty list, so the getter returns non-null until setGoogleProductIds replaces
     * it. The setter stores the caller's list as given, null included.
     */
    private List<String> googleProductIds = new ArrayList<>();

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    public void setLandScape(boolean landScape) {
        isLandScape = landScape;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getFromId3k() {
        return fromId3k;
    }

    public void setFromId3k(int fromId3k) {
        this.fromId3k = fromId3k;
    }

    /**
     * Both key strings default to empty rather than null.
     */
    public String googleLoginKey = "";
    public String googlePayKey = "";

    public boolean isMMPay() {
        return isMMPay;
    }

    public void setMMPay(boolean MMPay) {
        isMMPay = MMPay;
    }

    /**
     * Returns the flag set through the deprecated setDebug; it defaults to false.
     */
    public boolean isDebug() {
        return isTestDebug;
    }

    @Deprecated
    public void setDebug(boolean debug) {
        isTestDebug = debug;
    }

    public List<String> getGoogleProductIds() {
        return googleProductIds;
    }

    public void setGoogleProductIds(List<String> googleProductIds) {
        this.googleProductIds = googleProductIds;
    }
}
