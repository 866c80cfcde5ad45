package com.welrevio.client.sdk.pay.gp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store returns it: its json, the store's signature of that json, and the fields
 * the server notify sends (the order id in the developer payload, the purchase token).
 */
public class Purchase {

    private final String mOriginalJson;
    private final String mSignature;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }
}
