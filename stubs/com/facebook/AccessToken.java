// Stand-in for the Facebook SDK's AccessToken: the signed-in user of the last login (its id and
// name come from the login's result Intent; see login.LoginManager) and the permissions it asked.
// The three-argument constructor is the stand-in's own; it never expires.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken current;

    final String userId;
    final String name;
    private final Set<String> permissions;

    public AccessToken(String userId, String name, Collection<String> permissions) {
        this.userId = userId;
        this.name = name;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return false;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " permissions:" + permissions + "}";
    }
}
