// Stand-in for VK SDK 1.x's VKImageParameters: how an image is to be uploaded (defaults only).
package com.vk.sdk.api.photo;

public class VKImageParameters {
}
