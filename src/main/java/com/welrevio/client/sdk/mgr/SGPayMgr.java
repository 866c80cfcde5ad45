package com.welrevio.client.sdk.mgr;

import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.sdk.api.SGHwSDK;

/**
 * The pay in progress: its PayInfo (read by the price and point requests) and its callback. The
 * pay screens behind it (choose payment, point pay, recharge) are not in the build yet.
 */
public class SGPayMgr {
    private static SGPayMgr mInstance;
    public PayInfo mPayInfo;
    private SGHwSDK.PayCallback mPayCallback;

    public static SGPayMgr getInstance() {
        if (mInstance == null) {
            mInstance = new SGPayMgr();
        }
        return mInstance;
    }

    /** Takes the pay in hand: 0 when it can go on to the choice of payment. */
    public int preparePay(PayInfo info, SGHwSDK.PayCallback payCallback) {
        mPayInfo = info;
        mPayCallback = payCallback;
        return info == null ? -1 : 0;
    }

    /** Opens the choice of payment for the pay in hand. */
    public void checkWhitchPay(PayInfo info, SGHwSDK.PayCallback payCallback) {
        WELREVIOMgr.getInstance().showChoosePayway();
    }
}
