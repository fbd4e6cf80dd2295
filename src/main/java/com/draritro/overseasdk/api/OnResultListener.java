package com.draritro.overseasdk.api;

import org.json.JSONObject;

/**
 * Debug hook: receives each request's url and parameters with the reply (or decoded reply).
 */
public interface OnResultListener {
    void showResult(String url, JSONObject params, String result);
}
