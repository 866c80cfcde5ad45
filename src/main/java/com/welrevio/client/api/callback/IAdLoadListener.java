/*
 * Reports an ad loaded, by key name, or failed with code and message.
 */
package com.welrevio.client.api.callback;

public interface IAdLoadListener {
    void onAdLoaded(String keyName);

    void onAdFailedToLoad(int errorCode, String msg);
}
