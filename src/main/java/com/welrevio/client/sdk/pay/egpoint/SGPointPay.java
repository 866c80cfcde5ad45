package com.welrevio.client.sdk.pay.egpoint;

import android.app.Activity;

import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sdk.bean.SGPointInfo;
import com.welrevio.client.sdk.callback.SGHwCallback;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.StorageMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

/**
 * Pay with the SG account's points. Points belong to an SG account, so a guest registers or binds
 * one first (the "Banding" screen); otherwise the balance and the product's price are asked for and
 * the point pay or the recharge screen follows (SGHwSDKImpl.whichShowByEgPoint). type is the
 * online config's "thirdpay": "yes" when the choice of payment is open in NewMainDialogActivity.
 */
public class SGPointPay {

    public static void payEGPoint(final String type, final Activity context) {
        if (!SGHwSDKImpl.getInstance().isRelated()) {
            WELREVIOMgr.getInstance().showBandingPayway();
            return;
        }
        UiUtil.showLoading(context);
        NetWorkMgr.getInstance().doRequestEGPoint(new SGHwCallback.GetSGPointInfoCallback() {
            @Override
            public void onSgPointResult(SGPointInfo info) {
                UiUtil.dissmissLoading(context);
                int code = info.getCode();
                if (code == 0) {
                    SGHwSDKImpl.getInstance().whichShowByEgPoint(type);
                } else {
                    UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                }
            }
        });
    }

    /** Once the balance and price are in: the point pay if they suffice, else the recharge screen. */
    public static void isJudge() {
        Activity context = SGHwSDKImpl.getInstance().getContext();
        SGHwSDKImpl.getInstance().whichShowByEgPoint(StorageMgr.getCfgThirdPay(context));
    }
}
