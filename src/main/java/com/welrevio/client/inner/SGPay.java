/*
 * Receives every candidate payment channel; pay returns nothing, so its outcome goes back only
 * through payCallBack.
 */
package com.welrevio.client.inner;

import android.app.Activity;

import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.entity.PayInfo;

import java.util.List;

/**
 * 多个支付渠道时选择渠道支付，由 SDKFactory 按类名 com.welrevio.client.pay.SGPayImpl 创建
 */
public interface SGPay {
    void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack, List<SGChannel> payChannels);
}
