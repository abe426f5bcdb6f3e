/*
 * Receives paymentDefault's start, its outcome and transport errors; start and success carry the
 * product id.
 */
package com.quatetia.sdk.interf;

public interface PaymentListener {
    void setupHelperFailed(String errorMessage);

    void paymentStart(String msg);

    void paymentFailed(String msg);

    void paymentSuccess(String msg);

    void otherPaymentFinish();
}
