/*
 * A mutable bean for the game's purchase request. IPay.pay receives it, and WelretiaSDK.newOrder
 * copies each of its five fields into the JSON body it sends to the order server.
 */
package com.welretia.sdk;

/**
 * What the game asks to pay for; the price is in yuan.
 */
public class PayParams {
    private String productId;
    private String productName;
    /**
     * Kept as text, such as "6.00" in the example, and sent to the order server as a JSON string
     * without being parsed.
     */
    private String price;
    private String cpOrderId;
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
