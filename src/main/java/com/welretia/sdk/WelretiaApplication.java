package com.welretia.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The SDK's proxy Application, which Android starts from the manifest: it creates the channel's
 * IApplicationListener that the meta-data WELRETIA_APPLICATION_LISTENER names and forwards to it.
 */
public class WelretiaApplication extends Application {
    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come first: it loads the meta-data that the listener's class name is read from.
        WelretiaSDK.getInstance().setApplication(this);
        // Throws when the class can't be created, which stops the app's start.
        listener = (IApplicationListener) WelretiaSDK.getInstance().newChannelObject("WELRETIA_APPLICATION_LISTENER");
        // The listener exists from here on, so onCreate and the later calls always find it set.
        listener.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listener.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        listener.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        listener.onTerminate();
    }
}
