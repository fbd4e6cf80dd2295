/*
 * Gathers the fields of one record for a network call, a payment or a ping in a single object.
 * Each setter stores one value and returns the same object, so a record can be filled in one
 * chained expression. Getters read the values back, and any field never set keeps its default of
 * null, 0 or false. The ping group stores delays as whole numbers, truncating the doubles passed
 * in.
 */
package com.draritro.overseasdk.netlog;

import org.json.JSONObject;

public class APILogEntity {
    private String pn;
    private String ac;
    private String ct;
    private String roleName;
    private String roleId;
    private String serverId;
    private String serverName;
    /**
     * Stored as an int, so an unset level reads as 0 rather than null, unlike the role text
     * fields.
     */
    private int roleLevel;
    private String trInfo;
    private String requestUrl;
    /**
     * Held as a JSONObject, unlike the response, which is kept as a String in respData.
     */
    private JSONObject reqData;
    /**
     * Request and response times are plain Strings; this class does no parsing or subtraction, so
     * their format is whatever the caller sets.
     */
    private String requestTime;
    private String respTime;
    private String orderId;
    /**
     * Set separately from respData; nothing here computes it from that string, so the two can
     * disagree if only one is set.
     */
    private int respDataLength;
    private String respData;
    private String msg;
    /**
     * Amount is text, so a value such as 9.99 keeps its exact digits here with no floating-point
     * rounding.
     */
    private String amount;
    private String amountType;
    private String payType;
    private String cpProductId;
    private String productName;
    private String notifyUrl;
    private String callbackInfo;
    private String sdkCallbackInfo;
    private String sdkCallbackError;
    private String gameInitSpent;
    private String playServiceStatus;
    private String balance;

    //====================ping log ==========================
    private String domainName;  //ping
    /**
     * A primitive boolean, so a record that never sets it reads as not resolved.
     */
    private boolean dnsResolved;
    private String domainIpv4;
    private String domainIpv6;
    /**
     * Delays are ints although their setters take doubles; the setters below show how fractions
     * are dropped.
     */
    private int maxDelay;
    private int minDelay;
    private int avgDelay;
    /**
     * Its setter takes an int directly, unlike the delay setters, so no conversion happens for
     * this field.
     */
    private int lossPercent;

    public String getPn() {
        return pn;
    }

    /**
     * Each setter returns this, which lets calls chain as new
     * APILogEntity().setRequestUrl(url).setReqData(data).
     */
    public APILogEntity setPn(String pn) {
        this.pn = pn;
        return this;
    }

    public String getAc() {
        return ac;
    }

    public APILogEntity setAc(String ac) {
        this.ac = ac;
        return this;
    }

    public String getCt() {
        return ct;
    }

    public APILogEntity setCt(String ct) {
        this.ct = ct;
        return this;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public APILogEntity setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public JSONObject getReqData() {
        return reqData;
    }

    /**
     * Stores the given object itself without copying, so later changes to that JSONObject show up
     * in this record.
     */
    public APILogEntity setReqData(JSONObject reqData) {
        this.reqData = reqData;
        return this;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public APILogEntity setRequestTime(String requestTime) {
        this.requestTime = requestTime;
        return this;
    }

    public String getRespTime() {
        return respTime;
    }

    public APILogEntity setRespTime(String respTime) {
        this.respTime = respTime;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public APILogEntity setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public int getRespDataLength() {
        return respDataLength;
    }

    public APILogEntity setRespDataLength(int respDataLength) {
        this.respDataLength = respDataLength;
        return this;
    }

    public String getRespData() {
        return respData;
    }

    public APILogEntity setRespData(String respData) {
        this.respData = respData;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public APILogEntity setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public APILogEntity setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getAmountType() {
        return amountType;
    }

    public APILogEntity setAmountType(String amountType) {
        this.amountType = amountType;
        return this;
    }

    public String getPayType() {
        return payType;
    }

    public APILogEntity setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public APILogEntity setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public APILogEntity setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public APILogEntity setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public APILogEntity setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
        return this;
    }

    public String getSdkCallbackInfo() {
        return sdkCallbackInfo;
    }

    public APILogEntity setSdkCallbackInfo(String sdkCallbackInfo) {
        this.sdkCallbackInfo = sdkCallbackInfo;
        return this;
    }

    public String getSdkCallbackError() {
        return sdkCallbackError;
    }

    public APILogEntity setSdkCallbackError(String sdkCallbackError) {
        this.sdkCallbackError = sdkCallbackError;
        return this;
    }

    public String getGameInitSpent() {
        return gameInitSpent;
    }

    public APILogEntity setGameInitSpent(String gameInitSpent) {
        this.gameInitSpent = gameInitSpent;
        return this;
    }

    public APILogEntity setPlayServiceStatus(String playServiceStatus) {
        this.playServiceStatus = playServiceStatus;
        return this;
    }

    public String getDomainName() {
        return domainName;
    }

    public APILogEntity setDomainName(String domainName) {
        this.domainName = domainName;
        return this;
    }

    public boolean isDnsResolved() {
        return dnsResolved;
    }

    public APILogEntity setDnsResolved(boolean dnsResolved) {
        this.dnsResolved = dnsResolved;
        return this;
    }

    public String getDomainIpv4() {
        return domainIpv4;
    }

    public APILogEntity setDomainIpv4(String domainIpv4) {
        this.domainIpv4 = domainIpv4;
        return this;
    }

    public String getDomainIpv6() {
        return domainIpv6;
    }

    public APILogEntity setDomainIpv6(String domainIpv6) {
        this.domainIpv6 = domainIpv6;
        return this;
    }

    public int getMaxDelay() {
        return maxDelay;
    }

    /**
     * The cast truncates toward zero: 12.9 becomes 12 and -0.7 becomes 0; NaN becomes 0, and
     * values above the int range clamp to Integer.MAX_VALUE.
     */
    public APILogEntity setMaxDelay(double maxDelay) {
        this.maxDelay = (int) maxDelay;
        return this;
    }

    public int getMinDelay() {
        return minDelay;
    }

    /**
     * Same truncation as setMaxDelay, so a minimum of 0.4 is stored as 0, the same as a maximum of
     * 0.9 would be.
     */
    public APILogEntity setMinDelay(double minDelay) {
        this.minDelay = (int) minDelay;
        return this;
    }

    public int getAvgDelay() {
        return avgDelay;
    }

    /**
     * Truncates like the other delay setters, so an average of 15.99 is stored as 15, not rounded
     * to 16.
     */
    public APILogEntity setAvgDelay(double avgDelay) {
        this.avgDelay = (int) avgDelay;
        return this;
    }

    public int getLossPercent() {
        return lossPercent;
    }

    public APILogEntity setLossPercent(int lossPercent) {
        this.lossPercent = lossPercent;
        return this;
    }

    public String getTrInfo() {
        return trInfo;
    }

    public APILogEntity setTrInfo(String trInfo) {
        this.trInfo = trInfo;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public APILogEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public APILogEntity setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public APILogEntity setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public APILogEntity setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * Accepts any int, including negatives; no range is checked.
     */
    public APILogEntity setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * Balance, like amount, is kept as text and never converted to a number here.
     */
    public APILogEntity setBalance(String balance) {
        this.balance = balance;
        return this;
    }
}
