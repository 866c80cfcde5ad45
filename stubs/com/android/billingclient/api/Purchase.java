// Stand-in for Google Play Billing's Purchase (not served): one bought product with its token,
// order id, the caller's obfuscated ids and its acknowledged state.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A purchase built here from its fields, with a fresh random token and the current time, unlike
 * the library's Purchase, which parses the JSON and signature that Google Play returns.
 */
public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final String sku;
    final String skuType;
    private final String orderId;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final long purchaseTime = System.currentTimeMillis();
    private final AccountIdentifiers accountIdentifiers;
    boolean acknowledged;

    Purchase(String sku, String skuType, String orderId, String obfuscatedAccountId, String obfuscatedProfileId) {
        this.sku = sku;
        this.skuType = skuType;
        this.orderId = orderId;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Always PURCHASED here; the library reads the state from the purchase JSON and can return
     * PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":" + purchaseTime
                + ",\"purchaseState\":0,\"purchaseToken\":\"" + purchaseToken + "\",\"obfuscatedAccountId\":\""
                + accountIdentifiers.getObfuscatedAccountId() + "\",\"obfuscatedProfileId\":\""
                + accountIdentifiers.getObfuscatedProfileId() + "\",\"acknowledged\":" + acknowledged + "}";
    }

    /** No signing key exists here, so the signature is empty. */
    public String getSignature() {
        return "";
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }
}
