package com.welrevio.client.sdk.mgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenredor.common.config.KeyConfig;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.PayResult;
import com.welrevio.client.core.entity.CreateOrderResponse;
import com.welrevio.client.core.service.OrderCallBack;
import com.welrevio.client.core.service.OrderService;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sdk.pay.egpoint.SGPointPay;
import com.welrevio.client.sdk.pay.gp.Purchase;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

import java.util.Collections;
import java.util.List;

/**
 * The pay in progress: its PayInfo (read by the price and point requests and the pay screens) and
 * the callback its result goes to. Which way it is paid follows the online config's "thirdpay":
 * "yes" lets the user choose points or Google Play, "only" pays with points, anything else with
 * Google Play. Orders are created on the SG server (OrderService) with the pay's order type.
 */
public class SGPayMgr {
    private static final String TAG = "SGPayMgr";
    private static SGPayMgr mInstance;
    public PayInfo mPayInfo;
    private SGHwSDK.PayCallback mPayCallback;
    // The pay a web page started (SGCenterPlugin.doGooglePay), whose result goes back to the page.
    private SGCenterPlugin.JSPayCallback mJsPayCallback;
    // The game's pay as the game gave it (the SDK works on a copy, mPayInfo, which a web page's pay
    // reuses) and the callback of a game's pay that a page's pay (a recharge of points) interrupts.
    private SGHwSDK.PayCallback mGamePayCallback;
    private PayInfo mGamePayInfo;
    private BillingClient mBillingClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static SGPayMgr getInstance() {
        if (mInstance == null) {
            mInstance = new SGPayMgr();
        }
        return mInstance;
    }

    /** Takes the pay in hand: 0 when it can go on to the choice of payment. */
    public int preparePay(PayInfo info, SGHwSDK.PayCallback payCallback) {
        mGamePayInfo = info;
        mPayInfo = info == null ? null : info.copy();
        mPayCallback = payCallback;
        return info == null ? -1 : 0;
    }

    /** Takes the pay a web page started in hand: 0 when it can go on to the store. */
    public int webPreparePay(PayInfo info, SGCenterPlugin.JSPayCallback jsPayCallback) {
        mGamePayCallback = mPayCallback;
        mPayInfo = info;
        mPayCallback = null;
        mJsPayCallback = jsPayCallback;
        return info == null ? -1 : 0;
    }

    /** Opens the way of payment that the online config allows for the pay in hand. */
    public void checkWhitchPay(PayInfo info, SGHwSDK.PayCallback payCallback) {
        Activity context = SGHwSDKImpl.getInstance().getContext();
        String thirdPay = StorageMgr.getCfgThirdPay(context);
        SGHwUtil.log(TAG, "checkWhitchPay thirdpay = " + thirdPay);
        if ("yes".equals(thirdPay)) {
            WELREVIOMgr.getInstance().showChoosePayway();
        } else if ("only".equals(thirdPay)) {
            SGPointPay.payEGPoint(thirdPay, context);
        } else {
            payGoogle(context);
        }
    }

    /**
     * Creates the SG order of the pay in hand for the signed-in user. The order goes to callback;
     * a failure ends the pay with the order service's code.
     */
    public void createOrder(final Activity context, String orderType, OrderCallBack callback) {
        SGHwSDK.UserInfo user = WELREVIOMgr.getInstance().getUserInfo();
        OrderService.setOrderType(orderType);
        OrderService.createOrder(context, Long.parseLong(user.uid), Long.parseLong(user.longUid),
                mPayInfo, callback, new PayCallBack() {
                    @Override
                    public void onPayFail(PayInfo payInfo, PayResult payResult) {
                        SGHwUtil.log(TAG, "createOrder failed " + payResult.getMsg());
                        UiUtil.dissmissLoading(context);
                        notifyPayFinalResult(payResult.getCode());
                    }

                    @Override
                    public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
                    }

                    @Override
                    public void onPayCancel(PayInfo payInfo, PayResult payResult) {
                    }

                    @Override
                    public void onPayOthers(PayInfo payInfo, PayResult payResult) {
                    }

                    @Override
                    public void onPayProgress(PayInfo payInfo, PayResult payResult) {
                    }
                });
    }

    /**
     * Pays the pay in hand through Google Play: an SG order first, then the store's purchase of the
     * product for that order (its trade number rides in the purchase as the obfuscated profile id),
     * which the SG server checks before it is consumed.
     */
    public void payGoogle(final Activity activity) {
        createOrder(activity, String.valueOf(KeyConfig.LOGIN_TYPE_GP), new OrderCallBack() {
            @Override
            public void onOrderCreated(final PayInfo payInfo, final CreateOrderResponse response) {
                if (!"0".equals(response.getCode())) {
                    notifyPayFinalResult(StateCodeUtil.CODE_FAIL);
                    return;
                }
                final String uid = WELREVIOMgr.getInstance().getUserInfo().longUid;
                connectStore(activity, new Runnable() {
                    @Override
                    public void run() {
                        launchPurchase(activity, payInfo.getProductId(), uid, response.getTradeNo());
                    }
                });
            }
        });
    }

    private void connectStore(Activity activity, final Runnable onReady) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            onReady.run();
            return;
        }
        mBillingClient = BillingClient.newBuilder(activity).setListener(mPurchasesListener).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onReady.run();
                } else {
                    SGHwUtil.log(TAG, "google billing setup failed " + billingResult.getDebugMessage());
                    notifyPayFinalResult(StateCodeUtil.CODE_FAIL);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                SGHwUtil.log(TAG, "google billing disconnected");
            }
        });
    }

    private void launchPurchase(final Activity activity, String productId, final String uid, final String tradeNo) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || skuDetailsList == null || skuDetailsList.isEmpty()) {
                    notifyPayFinalResult(StateCodeUtil.NO_SUCH_GOODS);
                    return;
                }
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0))
                        .setObfuscatedAccountId(uid)
                        .setObfuscatedProfileId(tradeNo)
                        .build();
                BillingResult launched = mBillingClient.launchBillingFlow(activity, flowParams);
                if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    notifyPayFinalResult(StateCodeUtil.CODE_FAIL);
                }
            }
        });
    }

    private final PurchasesUpdatedListener mPurchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
            int code = billingResult.getResponseCode();
            SGHwUtil.log(TAG, "google purchase result " + code + " " + billingResult.getDebugMessage());
            if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    notifyServer(purchase);
                }
            } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                notifyPayFinalResult(StateCodeUtil.CODE_CANCEL);
            } else {
                notifyPayFinalResult(StateCodeUtil.CODE_FAIL);
            }
        }
    };

    /** The server's check of the purchase waits for its answer, so it runs off the main thread. */
    private void notifyServer(final com.android.billingclient.api.Purchase storePurchase) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean taken;
                try {
                    taken = NetWorkMgr.getInstance().handleGGPayByServer(
                            new Purchase(storePurchase.getOriginalJson(), storePurchase.getSignature()));
                } catch (Exception e) {
                    SGHwUtil.log(TAG, "google purchase notify failed " + e);
                    taken = false;
                }
                final boolean verified = taken;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!verified) {
                            notifyPayFinalResult(StateCodeUtil.GOOGLE_VERRIFY_ERROR);
                            return;
                        }
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(storePurchase.getPurchaseToken()).build();
                        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                SGHwUtil.log(TAG, "google consume " + billingResult.getResponseCode());
                                notifyPayFinalResult(StateCodeUtil.CODE_SUCCESS);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Cafe Bazaar's store library is not in this build (no channel of the shipped config pays
     * there), so a Bazaar pay ends unpaid.
     */
    public void payBazaar(Activity activity) {
        SGHwUtil.log(TAG, "payBazaar: Cafe Bazaar's store is not in this build");
        notifyPayFinalResult(StateCodeUtil.CODE_FAIL);
    }

    /**
     * Ends the pay in hand: its result (0 paid, 1 cancelled, other codes failed) to the game's
     * callback and to the web page that started it.
     */
    public void notifyPayFinalResult(int code) {
        SGHwUtil.log(TAG, "notifyPayFinalResult " + code);
        SGHwSDK.PayCallback callback = mPayCallback;
        SGCenterPlugin.JSPayCallback jsCallback = mJsPayCallback;
        mPayCallback = null;
        mJsPayCallback = null;
        if (callback != null) {
            callback.onPayResult(code);
        }
        if (jsCallback != null && mGamePayCallback != null) {
            // the page's pay has ended: the game's pay goes on, with its product and its price in points
            PayInfo gamePay = mGamePayInfo.copy();
            gamePay.setVirtualCurrencyBalance(mPayInfo.getVirtualCurrencyBalance());
            mPayInfo = gamePay;
            mPayCallback = mGamePayCallback;
            mGamePayCallback = null;
        }
        if (jsCallback != null) {
            jsCallback.onNotifyJS(code);
        }
    }
}
