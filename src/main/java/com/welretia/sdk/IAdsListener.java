package com.welretia.sdk;

/**
 * The game's listener for a rewarded video.
 */
public interface IAdsListener {
    /**
     * May arrive after onAdsComplete, once the next video has loaded.
     */
    void onAdsLoaded();

    void onAdsComplete();
}
