// Stand-in for Adjust 4.x's AdjustConfig: what Adjust.onCreate is given.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;
    private LogLevel logLevel;
    private double delayStart;

    /**
     * The context is not kept here, unlike Adjust's own config, which stores it for the SDK to
     * use.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setDelayStart(double delayStart) {
        this.delayStart = delayStart;
    }

    @Override
    public String toString() {
        return "AdjustConfig{appToken=" + appToken + ", environment=" + environment + ", logLevel=" + logLevel
                + ", delayStart=" + delayStart + "}";
    }
}
