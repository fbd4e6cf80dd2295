/*
 * Chooses the server hosts for an environment flag and lets the system property overseasdk.server
 * replace them all. The interface-list URL and the diagnostics endpoint list are public fields
 * that setServerFlag writes, while the base and pay hosts are worked out from the stored flag each
 * time their getters run. The static block calls setServerFlag at class load, so the default flag
 * and any property set by then apply before any other call. Callers should read the public fields
 * after the last setServerFlag call, since later calls overwrite them.
 */
package com.draritro.overseasdk.web;

import com.draritro.overseasdk.utils.LogUtil;

/**
 * 服务接口
 */
public final class ServerConfig {
    //接口地址
    private final static String URL_COCO =  "https://gateway.provider-two.example";
    private final static String URL_DEV = "https://staging.provider-four.example";
    private final static String URL_DEMO = "http://demo.provider-four.example:82";
    private final static String URL_PUBLISH = "https://gateway.provider-three.example";
    private final static String URL_PAY_COCO =  "https://billing.provider-two.example";
    private final static String URL_PAY_PUBLISH = "https://billing.provider-three.example";
    private final static String GET_INTERFACE_URL_COCO = "https://static.provider-one.example/upload/front/front_1.json";
    private final static String GET_INTERFACE_URL_DEV = "https://static.provider-one.example/upload/front_test/front_2.json";
    private final static String GET_INTERFACE_URL_PUBLISH = "https://static.provider-one.example/upload/front/front_2.json";
    private final static String GET_INTERFACE_URL_DEMO = "";


    /**
     * Cached pay host that getBasePayUrl rewrites on each call; this initial value only shows
     * through for a flag outside 0 to 3.
     */
    private static String URL_PAY = URL_PAY_PUBLISH;

    /**
     * Cached general host, handled the same way by getBaseUrl.
     */
    private static String BASE_URL = URL_PUBLISH;
    /**
     * Reassigned by setServerFlag, so a copy read before a later flag change goes stale.
     */
    public static String GET_INTERFACE_BASE_URL = GET_INTERFACE_URL_PUBLISH;



    //网络诊断
    private static final String[] GET_NETWORK_DIAGNOSTICS_DEV = {"http://metrics-staging.provider-five.example/a.gif?mpn=intl_sdk_net_analysis&ver=1&enc=n&cmpr=n"};

    private static final String[] GET_NETWORK_DIAGNOSTICS_DEMO = {"http://metrics-staging.provider-five.example/a.gif?mpn=intl_sdk_net_analysis&ver=1&enc=n&cmpr=n"};

    private static final String[] GET_NETWORK_DIAGNOSTICS_COCO = {"http://metrics.provider-six.example/a.gif?mpn=intl_sdk_net_analysis&ver=1&enc=n&cmpr=n",
    "http://metrics.provider-seven.example/a.gif?mpn=intl_sdk_net_analysis&ver=1&enc=n&cmpr=n",
    "http://metrics.provider-eight.example/a.gif?mpn=intl_sdk_net_analysis&ver=1&enc=n&cmpr=n"};

    private static final String[] GET_NETWORK_DIAGNOSTICS_PUBLISH = {"http://metrics.provider-six.example/a.gif?mpn=intl_sdk_net_analysis&ver=1&enc=n&cmpr=n",
            "http://metrics.provider-seven.example/a.gif?mpn=intl_sdk_net_analysis&ver=1&enc=n&cmpr=n",
            "http://metrics.provider-eight.example/a.gif?mpn=intl_sdk_net_analysis&ver=1&enc=n&cmpr=n"};
    /**
     * The diagnostics list for the current flag; flags 2 and 3 get arrays with the same three
     * endpoints.
     */
    public static String[] GET_NETWORK_DIAGNOSTICS = GET_NETWORK_DIAGNOSTICS_PUBLISH;

    /**
     * Default environment, which the static block applies at class load.
     */
    private static int serverFlag = 2; // 0 演示，  1测试 ，2正式，  3 COCO
    static { setServerFlag(serverFlag); } // so the override below holds before any caller sets the flag

    /** System property overseasdk.server (e.g. a local stand-in's base URL): when set, every host below gives way to it. */
    private static String override() {
        // Read on every call rather than cached, so the getters notice a property set later, but
        // the interface URL only picks it up on the next setServerFlag call.
        return System.getProperty("overseasdk.server", "");
    }

    /**
     * Only the interface URL and the diagnostics list change here. A flag outside 0 to 3 matches
     * no case, which leaves the previous values in place, yet the flag is still stored.
     */
    public static void setServerFlag(int serverFlag) {
        switch (serverFlag) {
            case 2:
                GET_INTERFACE_BASE_URL = GET_INTERFACE_URL_PUBLISH;
                GET_NETWORK_DIAGNOSTICS = GET_NETWORK_DIAGNOSTICS_PUBLISH;
                break;
            case 3:
                GET_INTERFACE_BASE_URL = GET_INTERFACE_URL_COCO;
                GET_NETWORK_DIAGNOSTICS = GET_NETWORK_DIAGNOSTICS_COCO;
                break;
            case 1:
                GET_INTERFACE_BASE_URL = GET_INTERFACE_URL_DEV;
                GET_NETWORK_DIAGNOSTICS = GET_NETWORK_DIAGNOSTICS_DEV;
                LogUtil.e("jdoe GET_NETWORK_DIAGNOSTICS");
                break;
            case 0:
                GET_INTERFACE_BASE_URL = GET_INTERFACE_URL_DEMO;
                GET_NETWORK_DIAGNOSTICS = GET_NETWORK_DIAGNOSTICS_DEMO;
                break;
        }
        if (!override().isEmpty()) GET_INTERFACE_BASE_URL = override() + "/front.json";
        //sdk服务器地址
        ServerConfig.serverFlag = serverFlag;

    }

    public static int getServerFlag() {
        return serverFlag;
    }

    /**
     * The override wins outright and leaves BASE_URL untouched; otherwise the flag picks the host
     * and stores it, so an unknown flag returns whatever was stored last.
     */
    public static String getBaseUrl() {
        if (!override().isEmpty()) return override();
        if (serverFlag == 2) {
            BASE_URL = URL_PUBLISH;
        } else if (serverFlag == 0) {
            BASE_URL = URL_DEMO;
        } else if (serverFlag == 1) {
            BASE_URL = URL_DEV;
        } else if (serverFlag == 3) {
            BASE_URL = URL_COCO;
        }
        return BASE_URL;
    }

    /**
     * Works the same way as getBaseUrl, but only flags 2 and 3 have separate billing hosts; flags
     * 0 and 1 reuse the general demo and staging hosts.
     */
    public static String getBasePayUrl() {
        if (!override().isEmpty()) return override();
        if (serverFlag == 2) {
            URL_PAY = URL_PAY_PUBLISH;
        } else if (serverFlag == 0) {
            URL_PAY = URL_DEMO;
        } else if (serverFlag == 1) {
            URL_PAY = URL_DEV;
        } else if (serverFlag == 3) {
            URL_PAY = URL_PAY_COCO;
        }
        return URL_PAY;
    }
}
