package com.welretia.sdk;

/**
 * A channel's payment functions; WelretiaSDK creates the class that the meta-data WELRETIA_PAY names.
 */
public interface IPay {
    boolean isSupportMethod(String method);

    /**
     * The outcome reaches the game through WelretiaSDK.onPaid or onPayFailed.
     */
    void pay(PayParams data);
}
