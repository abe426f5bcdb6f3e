/*
 * Receives the VIP message count that is fetched after each successful login.
 */
package com.quatetia.sdk.interf;

public interface VipCustomerServiceMessageCallback {
    void onNewMessageComing(int messageCount);
}
