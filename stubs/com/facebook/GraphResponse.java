// Stand-in for the Facebook SDK's GraphResponse: the answer to a Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: " + (error == null ? 200 : 400) + ", graphObject: " + json
                + ", error: " + error + "}";
    }
}
