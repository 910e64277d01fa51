/*
 * Payment adapter for the Xiaomi channel: it reports every method as supported and hands each
 * PayParams to the shared XiaomiSDK, which runs the order and payment flow.
 */
package com.welretia.sdk.channel.xiaomi;

import android.app.Activity;

import com.welretia.sdk.IPay;
import com.welretia.sdk.PayParams;

/**
 * 小米渠道支付类，实现IPay接口
 *
 */
public class XiaomiPay implements IPay {
    /**
     * 构造方法
     */
    public XiaomiPay(Activity activity) {
    }

    /**
     * 判断是否支持指定支付功能
     *
     * @return 是否支持
     */
    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    /**
     * 支付接口
     *
     * @param data 支付信息，{@link PayParams}
     */
    @Override
    public void pay(PayParams data) {
        XiaomiSDK.getInstance().pay(data);
    }
}
