package com.draritro.overseasdk.api;

/**
 * The game's result callback. Code 0 means success and -1 failure; for onExitViewFinish 0 means
 * the player confirmed the exit.
 */
public interface CommonSdkCallBack {
    void onInitFinish(String msg, int code);

    void onLoginFinish(String json, int code);

    void onExitViewFinish(String msg, int code);

    void onChargeFinish(String msg, int code);

    void onSpecialFinish(String msg, int code);

    void onChangeLanguageFinish(String msg, int code);

    void bindAccountFinish(String msg, int code);

    void changeAccountFinish(String msg, int code);

    void switchServer();

    void onShareFinish(String msg, int code);
}
