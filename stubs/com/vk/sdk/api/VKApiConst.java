// Stand-in for VK SDK 1.x's VKApiConst: request parameter names.
package com.vk.sdk.api;

public class VKApiConst {
    public static final String FIELDS = "fields";
}
