/*
 * Holds the current charge in one shared instance, created on the first getIntance call: pay type
 * (default "google"), order id (default empty) and the CommonSdkChargeInfo.
 */
package com.draritro.overseasdk.api;

import com.draritro.overseasdk.entry.CommonSdkChargeInfo;

public class ChargeInfoCallBack {

    public String payType = "google";
    public String orderId = "";
    public CommonSdkChargeInfo entry;

    private static ChargeInfoCallBack instance;

    private ChargeInfoCallBack() {
    }

    public static ChargeInfoCallBack getIntance() {
        if (instance == null) {
            instance = new ChargeInfoCallBack();
        }
        return instance;
    }
}
