// Stand-in for Twitter Kit's DefaultLogger: the log level it was given.
package com.twitter.sdk.android.core;

public class DefaultLogger {

    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public String toString() {
        return "DefaultLogger{logLevel=" + logLevel + "}";
    }
}
