package com.welretia.sdk.plugin;

import com.welretia.sdk.log.LogUtil;

import java.util.Map;

/**
 * The SDK's analytics: no analytics service is configured, so each event is recorded in the log.
 */
public class WelretiaAnalytics {
    /**
     * Created at class load and final, unlike WelretiaSDK's lazy instance.
     */
    private static final WelretiaAnalytics instance = new WelretiaAnalytics();
    private final LogUtil logUtil = LogUtil.of("Welretia", "统计");

    public static WelretiaAnalytics getInstance() {
        return instance;
    }

    public void event(String name, Map<String, Object> params) {
        // params prints through Map.toString; a null map prints as null.
        logUtil.progress("event " + name + " " + params);
    }
}
