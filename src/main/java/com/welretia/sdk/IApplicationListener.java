package com.welretia.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A channel's hooks into the Application: WelretiaApplication creates the class that the meta-data
 * WELRETIA_APPLICATION_LISTENER names and forwards its own calls to it.
 */
public interface IApplicationListener {
    void onProxyCreate();

    /**
     * Called from attachBaseContext, before onProxyCreate, while the application isn't yet
     * created.
     */
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
