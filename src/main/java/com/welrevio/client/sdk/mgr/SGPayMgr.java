package com.welrevio.client.sdk.mgr;

import android.app.Activity;

import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.utils.SGLog;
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

    // The pay a web page started (SGCenterPlugin.doGooglePay), whose result also goes back to the page.
    private SGCenterPlugin.JSPayCallback mJsPayCallback;

    /** Takes the pay a web page started in hand: 0 when it can go on to the store. */
    public int webPreparePay(PayInfo info, SGCenterPlugin.JSPayCallback jsPayCallback) {
        mJsPayCallback = jsPayCallback;
        return preparePay(info, null);
    }

    /** The pay's final result (0 paid) to the game's callback and to the page that started it. */
    public void notifyPayFinalResult(int code) {
        if (mPayCallback != null) {
            mPayCallback.onPayResult(code);
        }
        if (mJsPayCallback != null) {
            mJsPayCallback.onNotifyJS(code);
            mJsPayCallback = null;
        }
    }

    /** Google Play pay is joined with the pay screens (issue 12, part 1); until then the pay ends unpaid. */
    public void payGoogle(Activity activity) {
        SGLog.w("SGPayMgr.payGoogle: Google Play pay is not joined yet");
        notifyPayFinalResult(-1);
    }

    /** Cafe Bazaar pay, as payGoogle. */
    public void payBazaar(Activity activity) {
        SGLog.w("SGPayMgr.payBazaar: Cafe Bazaar pay is not joined yet");
        notifyPayFinalResult(-1);
    }
}
