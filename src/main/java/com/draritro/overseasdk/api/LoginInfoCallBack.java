package com.draritro.overseasdk.api;

/**
 * Holds the game's callback so the SDK screens (e.g. account settings) can report to it.
 */
public class LoginInfoCallBack {
    private static LoginInfoCallBack instance;
    private CommonSdkCallBack callBack;

    private LoginInfoCallBack() {
    }

    public static synchronized LoginInfoCallBack getInstance() {
        if (instance == null) {
            instance = new LoginInfoCallBack();
        }
        return instance;
    }

    public CommonSdkCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CommonSdkCallBack callBack) {
        this.callBack = callBack;
    }
}
