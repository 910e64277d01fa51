package com.welretia.sdk.log;

import android.util.Log;

/**
 * The SDK's log: each line goes to android.util.Log under the tag WelretiaSDK, with its channel and module.
 */
public class LogUtil {
    /**
     * One tag for every module, so the tests find any SDK line by filtering on WelretiaSDK.
     */
    private static final String TAG = "WelretiaSDK";
    private final String prefix;

    private LogUtil(String channel, String module) {
        // E.g. of("Welretia", "SDK") logs "[Welretia][SDK] init".
        this.prefix = "[" + channel + "][" + module + "] ";
    }

    public static LogUtil of(String channel, String module) {
        return new LogUtil(channel, module);
    }

    /** A setting or value that the SDK works with. */
    public void parameter(String message) {
        Log.d(TAG, prefix + message);
    }

    /** A step of a job. */
    public void progress(String message) {
        Log.i(TAG, prefix + message);
    }

    /** A call into another SDK. */
    public void invocation(String message) {
        Log.i(TAG, prefix + "-> " + message);
    }

    public void error(String message) {
        Log.e(TAG, prefix + message);
    }
}
