package com.welretia.sdk;

import android.os.Bundle;

/**
 * The SDK's settings: the manifest's meta-data.
 */
public class SDKParams {
    /**
     * The same Bundle the SDK holds, read on every call, so later puts are seen.
     */
    private final Bundle metaData;

    public SDKParams(Bundle metaData) {
        this.metaData = metaData;
    }

    /** The value as text, whatever its type; null when it isn't set. */
    public String getString(String key) {
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        // False for a missing key or any text but "true", case ignored.
        return Boolean.parseBoolean(getString(key));
    }
}
