/*
 * Maps a request path, including its query string, to a short interface name using a shared static
 * table that is filled on the first lookup; a path not in the table gives an empty string.
 */
package com.draritro.overseasdk.web;

import java.util.HashMap;
import java.util.Map;

public abstract class ApiConfig {
    /**
     * Public and shared by all callers, so outside code can replace or clear it; a null or empty
     * table is rebuilt on the next lookup.
     */
    public static Map maps;

    public static String getInterfaceMap(String key){
        if(maps == null || maps.size() <=0){
            maps = new HashMap();
            maps.put("/?ct=init", "init");
            maps.put("/?ct=user&ac=login", "user_login");
            maps.put("/?ct=pay&ac=order", "pay_order");
            maps.put("/?ct=user&ac=change", "user_change");
            maps.put("/?ct=user&ac=bind", "user_bind");
            maps.put("/?ct=faq", "faq");
            maps.put("/?ct=user&ac=unbind", "user_unbind");
            maps.put("/?ct=role&ac=upgrade", "role_upgrade");
            maps.put("/?ct=role&ac=login", "role_login");
            maps.put("/?ct=role&ac=add", "role_add");
            maps.put("/?ct=pay&ac=notify", "pay_notify");
            maps.put("/?ct=ad_buried", "ad_buried");
            maps.put("/?ct=role&ac=first", "role_first");
            maps.put("/?ct=push&ac=token", "push_token");
            maps.put("/?ct=user&ac=password_login", "user_password_login");
            maps.put("/?ct=buoy", "buoy");
        }
        // Keys must match exactly: "/?ct=user&ac=login" gives "user_login", but the same
        // parameters in another order find nothing.
        if(maps.containsKey(key)){
            return (String) maps.get(key);
        }

        return "";
    }



}
