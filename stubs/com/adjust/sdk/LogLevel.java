// Stand-in for Adjust 4.x's LogLevel.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
