package com.welretia.sdk;

import com.welretia.sdk.server.json.NewOrderData;

/**
 * The answer of the order server to WelretiaSDK.newOrder, on the main thread.
 */
public interface INewOrderListener {
    void onSuccess(NewOrderData orderData);

    /**
     * The server's message, or the exception's text when the server can't be reached.
     */
    void onFailure(String message);
}
