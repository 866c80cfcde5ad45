/*
 * Five payment hooks, each given the order's PayInfo together with a PayResult, so a listener can
 * match any outcome or progress report back to its order, for example by getGameTradeNo.
 */
package com.welrevio.client.api.callback;

import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.PayResult;

/**
 * 支付回调
 */
public interface PayCallBack {
    void onPaySuccess(PayInfo payInfo, PayResult payResult);

    void onPayFail(PayInfo payInfo, PayResult payResult);

    void onPayCancel(PayInfo payInfo, PayResult payResult);

    void onPayOthers(PayInfo payInfo, PayResult payResult);

    void onPayProgress(PayInfo payInfo, PayResult payResult);
}
