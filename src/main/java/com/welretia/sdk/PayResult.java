/*
 * An immutable record of a finished payment. A channel builds it and passes it to
 * WelretiaSDK.onPaid, which logs its product and order ids and hands it on to the game's listener
 * with the amount.
 */
package com.welretia.sdk;

/**
 * A finished payment, as the channel gives it to the game.
 */
public class PayResult {
    private final String productId;
    private final String cpOrderId;
    private final String productName;
    private final String extension;

    public PayResult(String productId, String cpOrderId, String productName, String extension) {
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.productName = productName;
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getExtension() {
        return extension;
    }
}
