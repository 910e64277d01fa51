package com.welretia.sdk;

/**
 * A channel's account functions; WelretiaSDK creates the class that the meta-data WELRETIA_USER names.
 */
public interface IUser {
    /**
     * Takes a method name of this interface, such as "login" or "submitExtraData".
     */
    boolean isSupportMethod(String element);

    boolean showAccountCenter();

    void login();

    void logout();

    void exit();

    void submitExtraData(UserExtraData extraData);

    void loginCustom(String customParams);

    void switchLogin();

    void realNameRegister();

    void queryAntiAddiction();

    void postGiftCode(String code);
}
