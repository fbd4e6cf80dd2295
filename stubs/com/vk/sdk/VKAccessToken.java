// Stand-in for VK SDK 1.x's VKAccessToken: the signed-in user of the last login, from its result
// Intent (see VKSdk). firstName and lastName are the stand-in's own: users.get answers them.
package com.vk.sdk;

public class VKAccessToken {

    private static VKAccessToken current;

    public final String userId;
    public final String firstName;
    public final String lastName;

    VKAccessToken(String userId, String firstName, String lastName) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static synchronized VKAccessToken currentToken() {
        return current;
    }

    static synchronized void setCurrent(VKAccessToken token) {
        current = token;
    }
}
