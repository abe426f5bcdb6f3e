/*
 * Receives the single outcome of QuatetiaSDK.init: success, or a failure message.
 */
package com.quatetia.sdk.interf;

public interface InitializeListener {
    void onInitializeSuccess();

    void onInitializeFailure(String error);
}
