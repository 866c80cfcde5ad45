// Stand-in for Google Play Billing's BillingClient (not served): a store on this device that knows
// the products it is asked about, and answers each purchase flow unpaid (the user pays nothing
// here) unless a test has set it paid. Paid purchases are owned until consumed or acknowledged.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Whether the store takes payment. Only tests set this. */
    private static volatile boolean paid;
    /** Purchases the user owns on this device, across clients. */
    private static final List<Purchase> OWNED = Collections.synchronizedList(new ArrayList<>());
    private static int nextOrder = 1;

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static List<Purchase> ownedPurchases() {
        synchronized (OWNED) {
            return new ArrayList<>(OWNED);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored in this stub, unlike Play Billing, whose build() throws on a null
     * context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing in this stub, and build() never checks it, unlike Play Billing, whose
         * build() throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always reports OK on the main looper without binding to any service, unlike Play Billing,
     * whose setup can fail or later disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResult.of(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected"), null);
        }
        List<Purchase> ofType = new ArrayList<>();
        for (Purchase p : ownedPurchases()) {
            if (p.skuType.equals(skuType)) {
                ofType.add(p);
            }
        }
        return new Purchase.PurchasesResult(BillingResult.of(BillingResponseCode.OK, ""), ofType);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        main.post(() -> {
            if (!ready) {
                responseListener.onSkuDetailsResponse(BillingResult.of(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected"), null);
                return;
            }
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.skus) {
                details.add(new SkuDetails(sku, params.type));
            }
            responseListener.onSkuDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), details);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResult.of(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected");
        }
        // No purchase screen is shown in this stub, unlike Play Billing; the outcome is posted
        // straight to the purchases listener.
        main.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.ERROR, "payment not taken"), null);
                return;
            }
            String sku = params.skuDetails.getSku();
            for (Purchase p : ownedPurchases()) {
                if (p.getSkus().contains(sku)) {
                    listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.ITEM_ALREADY_OWNED, "already owned"), null);
                    return;
                }
            }
            Purchase purchase = new Purchase(sku, params.skuDetails.getType(), "GPA." + (nextOrder++),
                    params.obfuscatedAccountId, params.obfuscatedProfileId);
            OWNED.add(purchase);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK, ""), list);
        });
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        main.post(() -> {
            Purchase owned = owned(params.purchaseToken);
            if (owned == null || !owned.skuType.equals(SkuType.INAPP)) {
                responseListener.onConsumeResponse(BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.purchaseToken);
                return;
            }
            OWNED.remove(owned);
            responseListener.onConsumeResponse(BillingResult.of(BillingResponseCode.OK, ""), params.purchaseToken);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main.post(() -> {
            Purchase owned = owned(params.purchaseToken);
            if (owned == null) {
                responseListener.onAcknowledgePurchaseResponse(BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "not owned"));
                return;
            }
            owned.acknowledged = true;
            responseListener.onAcknowledgePurchaseResponse(BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    private static Purchase owned(String token) {
        for (Purchase p : ownedPurchases()) {
            if (p.getPurchaseToken().equals(token)) {
                return p;
            }
        }
        return null;
    }
}
