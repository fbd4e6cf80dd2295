// Stand-in for VK SDK 1.x's VKResponse: the JSON a request answered.
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {

    public JSONObject json;
}
