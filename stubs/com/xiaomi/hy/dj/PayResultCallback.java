/* Stand-in for the Xiaomi game SDK: see HyDJ. */
package com.xiaomi.hy.dj;

public interface PayResultCallback {
    void onSuccess(String cpOrderId);

    void onError(int code, String message);
}
