// Stand-in for VK SDK 1.x's VKError.
package com.vk.sdk.api;

public class VKError {

    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;

    public final int errorCode;
    public String errorMessage;
    public VKError apiError;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "VKError (" + errorCode + "): " + (apiError != null ? apiError.errorMessage : errorMessage);
    }
}
