/*
 * Single-method callback that receives an operation's result as one string.
 */
package com.draritro.overseasdk.api;

public interface ApiCallBack {
    void onFinish(String data);
}
