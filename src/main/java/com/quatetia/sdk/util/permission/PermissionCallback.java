/*
 * Receives the one-time outcome of QuatetiaSDK.requestPermission: granted or denied.
 */
package com.quatetia.sdk.util.permission;

public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
