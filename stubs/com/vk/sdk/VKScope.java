// Stand-in for VK SDK 1.x's VKScope: the permission names a login asks for.
package com.vk.sdk;

public class VKScope {
    public static final String PHOTOS = "photos";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String WALL = "wall";
}
