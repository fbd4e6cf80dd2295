/*
 * Supplies the default domain lists used by the ping and diagnose tasks: two fixed public hosts
 * followed by the base and pay addresses from ServerConfig. Both methods return one static list
 * per kind, which is refilled on every call.
 */
package com.draritro.overseasdk.netlog;

import com.draritro.overseasdk.web.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class PingConfig {
    private static List defaultPingDomains;
    private static List defaultDiagnoseDomains;

    /**
     * 获取默认的域名列表
     */
    public synchronized static List getDefaultPingDomains() {
        if (defaultPingDomains == null) {
            defaultPingDomains = new ArrayList();
        }
        // Clearing and refilling on each call keeps ServerConfig changes current. It also rewrites
        // the list that any earlier caller still holds, which is why PingService copies it.
        defaultPingDomains.clear();
        defaultPingDomains.add("www.google.com");
        defaultPingDomains.add("www.facebook.com");
        defaultPingDomains.add(ServerConfig.getBaseUrl());
        defaultPingDomains.add(ServerConfig.getBasePayUrl());
        return defaultPingDomains;
    }

    /**
     * 获取默认的诊断域名列表
     */
    public synchronized static List getDefaultDiagnoseDomains() {
        if (defaultDiagnoseDomains == null) {
            defaultDiagnoseDomains = new ArrayList();
        }
        defaultDiagnoseDomains.clear();
        defaultDiagnoseDomains.add("www.google.com");
        defaultDiagnoseDomains.add("www.facebook.com");
        defaultDiagnoseDomains.add(ServerConfig.getBaseUrl());
        defaultDiagnoseDomains.add(ServerConfig.getBasePayUrl());
        return defaultDiagnoseDomains;
    }
}
