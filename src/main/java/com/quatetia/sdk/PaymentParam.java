/*
 * Immutable holder for one purchase: product id, price, currency and an extra string, kept exactly
 * as given. paymentDefault sends all four to the server as form fields.
 */
package com.quatetia.sdk;

public class PaymentParam {
    private final String productId;
    private final String price;
    private final String currency;
    private final String extra;

    public PaymentParam(String productId, String price, String currency, String extra) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.extra = extra;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExtra() {
        return extra;
    }
}
