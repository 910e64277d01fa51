/* Stand-in for the Xiaomi game SDK: see HyDJ. */
package com.xiaomi.hy.dj;

public interface InitCallback {
    void onInitFail(String message);

    void onInitCompleted();
}
