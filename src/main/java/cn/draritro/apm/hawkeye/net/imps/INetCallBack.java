package cn.draritro.apm.hawkeye.net.imps;

/**
 * Result of one Hawkeye request: onSuccess for HTTP 200 (body or null), onFailure for other codes
 * and GET errors, onException for POST errors (with the unsent body).
 */
public interface INetCallBack {

    void onException(int code, String msg, String url, String pn, byte[] data, long time);

    void onFailure(int code, String msg);

    void onSuccess(int code, String result);
}
