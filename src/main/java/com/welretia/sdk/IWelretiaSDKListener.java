package com.welretia.sdk;

/**
 * The game's listener, given to WelretiaSDK.init: each result of the channel reaches it here.
 */
public interface IWelretiaSDKListener {
    void onInitialized();

    void onInitializeFailed(String message);

    void onLogin(UserInfo userInfo);

    /**
     * amount comes separately, since PayResult holds no price.
     */
    void onPaid(PayResult result, double amount);

    void onPayFailed(String message);
}
