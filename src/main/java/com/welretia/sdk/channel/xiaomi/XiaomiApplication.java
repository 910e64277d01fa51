/*
 * Starts the HyDJ SDK when the application is created, using the app ID and key read from the
 * host's metadata, and passes HyDJ's teardown on in onTerminate. Three static fields carry the
 * init outcome over to XiaomiSDK. If HyDJ answers before XiaomiSDK.initSDK has set isInit, the
 * result is parked here with canCallback raised, and initSDK reports it later. Otherwise the
 * callback reports the result itself.
 */
package com.welretia.sdk.channel.xiaomi;

import android.content.Context;
import android.content.res.Configuration;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IApplicationListener;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;

public class XiaomiApplication implements IApplicationListener {
    public static String failMessage;
    public static boolean initSuccess;
    public static boolean canCallback;

    @Override
    public void onProxyCreate() {
        // getMetaStr returns the raw metadata string and trim strips surrounding whitespace; a key
        // absent from the Bundle gives null, and trim then throws a NullPointerException.
        String appId = getMetaStr("XIAOMI_APP_ID").trim();
        String appKey = getMetaStr("XIAOMI_APP_KEY").trim();

        // Only the app ID goes to the log; the key is masked.
        XiaomiSDK.getInstance().logUtil.parameter("Xiaomi_appId: " + appId + ", Xiaomi_appKey: ***");
        XiaomiSDK.getInstance().logUtil.parameter("Application: " + WelretiaSDK.getInstance().getApplication());


        HyDJ.init(WelretiaSDK.getInstance().getApplication(), appId, appKey, new InitCallback() {
            @Override
            public void onInitFail(String message) {
                XiaomiSDK.getInstance().logUtil.parameter("init failed: " + message);
                // failMessage is kept so initSDK can pass it to onChannelInitializeFailed if it
                // delivers this failure later.
                failMessage = message;

                // isInit true means XiaomiSDK.initSDK has already passed its canCallback check, so
                // the result must be delivered now; otherwise canCallback tells initSDK to deliver
                // it.
                if (XiaomiSDK.getInstance().isInit) {
                    XiaomiSDK.getInstance().onXiaomiInitResult(false, message);
                } else {
                    canCallback = true;
                }

            }

            @Override
            public void onInitCompleted() {
                XiaomiSDK.getInstance().logUtil.parameter("init completed");
                // initSuccess is set before the branch so initSDK picks the success path if it
                // handles the parked result.
                initSuccess = true;
                if (XiaomiSDK.getInstance().isInit) {
                    XiaomiSDK.getInstance().onXiaomiInitResult(true, "");
                } else {
                    canCallback = true;
                }
            }


        });
    }

    @Override
    public void onTerminate() {
        HyDJ.getInstance().onTerminate(WelretiaSDK.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context base){

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig){

    }
    private String getMetaStr(String tag) {
        return WelretiaSDK.getInstance().getMetaData().getString(tag);
    }
}
