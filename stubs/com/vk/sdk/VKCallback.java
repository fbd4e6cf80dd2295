// Stand-in for VK SDK 1.x's VKCallback: how a login outcome is reported.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {

    void onResult(RESULT res);

    void onError(VKError error);
}
