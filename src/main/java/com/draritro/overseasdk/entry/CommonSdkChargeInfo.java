/*
 * Carries one purchase request from the game as plain fields with getters and setters. roleLevel
 * and amount are ints and the other fields are strings, so unset values read as 0 or null.
 * vipLevel, lastMoney and des have setters but no getters, so inside this class only toString
 * reads them.
 */
package com.draritro.overseasdk.entry;

/**
 * One purchase request from the game: role, product and amount, plus the game's own callback
 * data (callBackInfo) and callback URL.
 */
public class CommonSdkChargeInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * An int, so an unset level reads 0 rather than null.
     */
    private int roleLevel;
    private String vipLevel;
    private String lastMoney;
    /**
     * An int with no unit fixed by this class; it cannot hold a fraction, and an unset amount
     * reads 0.
     */
    private int amount;
    private String payType;
    private String amountType;
    private String productId;
    private String productName;
    private String des;
    /**
     * The game's own data, stored and returned without change; nothing in this class reads or
     * alters it.
     */
    private String callBackInfo;
    /**
     * Stored as given; nothing here parses or checks it.
     */
    private String callbackURL;

    /**
     * Every field starts null or 0 until its setter is called; nothing checks that any field is
     * set.
     */
    public CommonSdkChargeInfo() {
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setLastMoney(String lastMoney) {
        this.lastMoney = lastMoney;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    @Override
    public String toString() {
        // Quotes each string field, so unset ones show as 'null', and it includes the three values
        // that have no getter.
        return "CommonSdkChargeInfo{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vipLevel='" + vipLevel + '\'' +
                ", lastMoney='" + lastMoney + '\'' +
                ", amount=" + amount +
                ", payType='" + payType + '\'' +
                ", amountType='" + amountType + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", des='" + des + '\'' +
                ", callBackInfo='" + callBackInfo + '\'' +
                ", callbackURL='" + callbackURL + '\'' +
                '}';
    }
}
