/* Stand-in for the Xiaomi ad SDK: see AdWorkerFactory. A banner or interstitial. */
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void loadAndShow(String positionId);

    void load(String positionId);

    boolean isReady();

    void show();
}
