/* Stand-in for the Xiaomi ad SDK: see AdWorkerFactory. */
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER,
    AD_INTERSTITIAL,
    AD_REWARDED_VIDEO
}
