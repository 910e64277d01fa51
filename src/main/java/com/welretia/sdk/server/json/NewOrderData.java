package com.welretia.sdk.server.json;

import org.json.JSONObject;

/**
 * A new order, as the order server answers it.
 */
public class NewOrderData {
    private final String cpOrderId;

    public NewOrderData(JSONObject order) {
        // Takes the server's "orderId"; an absent key gives "", not null.
        this.cpOrderId = order.optString("orderId");
    }

    /** The order server's id of the order. */
    public String getCpOrderId() {
        return cpOrderId;
    }

    @Override
    public String toString() {
        return "NewOrderData{cpOrderId=" + cpOrderId + "}";
    }
}
