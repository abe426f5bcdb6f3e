/*
 * Callbacks that QuatetiaSDK uses to report login, bind, logout and account deletion to the game.
 */
package com.quatetia.sdk.interf;

public interface AccountListener {
    void didLogout();

    void didLoginSuccess(String loginType, String deviceID);

    void didBindSuccess(String loginType, String deviceID);

    void didAccountDeleted(String msg);
}
