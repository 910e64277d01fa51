/*
 * Implements the Welretia user interface for the Xiaomi channel by delegating to the shared
 * XiaomiSDK instance. Constructing it schedules XiaomiSDK.initSDK on the main thread, which starts
 * channel init reporting and the permission request. login, exit and submitExtraData forward to
 * XiaomiSDK, and the other IUser methods do nothing here.
 */
package com.welretia.sdk.channel.xiaomi;

import android.app.Activity;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IUser;
import com.welretia.sdk.UserExtraData;
import com.welretia.sdk.utils.Arrays;

public class XiaomiUser implements IUser {
    /**
     * Only these two names make isSupportMethod return true; the lookup uses the project's own
     * Arrays.contain, not java.util.Arrays.
     */
    private String[] supportedMethods = {"login", "submitExtraData"};

    /**
     * 构造方法
     */
    public XiaomiUser(final Activity activity) {
        // The Activity given here becomes XiaomiSDK's context for the permission prompt, the login
        // device ID and the payment dialog.
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                XiaomiSDK.getInstance().initSDK(activity, WelretiaSDK.getInstance().getSDKParams());
            }
        });
    }

    /**
     * 判断是否支持指定用户功能
     *
     * @param element 需要判断的用户功能
     * @return 是否支持
     */
    @Override
    public boolean isSupportMethod(String element) {
        return Arrays.contain(this.supportedMethods, element);
    }

    /**
     * 显示账号中心
     */
    @Override
    public boolean showAccountCenter() {
        // Always false: this adapter offers no account center.
        return false;
    }

    /**
     * 登录接口
     */
    @Override
    public void login() {
        XiaomiSDK.getInstance().logUtil.progress("user login...");
        XiaomiSDK.getInstance().login();
    }

    /**
     * 登出接口
     */
    @Override
    public void logout() {
    }

    /**
     * 退出游戏接口
     */
    @Override
    public void exit() {
        XiaomiSDK.getInstance().exit();
    }

    /**
     * 用户扩展数据提交接口
     */
    @Override
    public void submitExtraData(UserExtraData extraData) {
        XiaomiSDK.getInstance().submitExtraData(extraData);
    }

    @Override
    public void loginCustom(String customParams) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void postGiftCode(String code) {

    }
}
