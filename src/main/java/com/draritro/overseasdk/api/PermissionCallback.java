package com.draritro.overseasdk.api;

/**
 * Result of a runtime permission check: all granted, or at least one denied.
 */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
