/*
 * Stand-in for the Xiaomi game SDK (sign-in and billing), which is not rebuilt here. init answers
 * onInitCompleted, or onInitFail when the app id or key is empty; every payment answers unpaid
 * (onError) unless a test's own call to setPayingForTests(true) has set it to pay.
 */
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.app.Application;

import com.xiaomi.hy.dj.purchase.FeePurchase;

public class HyDJ {
    private static final HyDJ instance = new HyDJ();
    private static boolean paying;

    public static void init(Application application, String appId, String appKey, InitCallback callback) {
        if (appId.isEmpty() || appKey.isEmpty()) callback.onInitFail("appId or appKey is empty");
        else callback.onInitCompleted();
    }

    public static HyDJ getInstance() {
        return instance;
    }

    /** For tests only: no start, setting or example calls it. */
    public static void setPayingForTests(boolean pay) {
        paying = pay;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onTerminate(Application application) {
    }

    public void wxPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        answer("WeChat", purchase, callback);
    }

    public void aliPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        answer("Alipay", purchase, callback);
    }

    public void qqPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        answer("QQ", purchase, callback);
    }

    private void answer(String method, FeePurchase purchase, PayResultCallback callback) {
        if (paying) callback.onSuccess(purchase.getCpOrderId());
        else callback.onError(-1, method + " unpaid: " + purchase.getDisplayName() + " " + purchase.getFeeValue() + " fen");
    }
}
