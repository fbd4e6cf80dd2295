/*
 * Callback contract a request uses to report either a failure exception or the parsed JSON
 * response.
 */
package com.draritro.overseasdk.web;

import org.json.JSONObject;

public abstract class JSONResponseHandler {

    public abstract void onFail(Exception e);

    public abstract void onSuccess(JSONObject response);

}
