package com.welrevio.client.api.callback;

/**
 * Result of an ad network's initialisation.
 */
public interface IAdInitListener {
    void onInitSuccess();

    void onInitFaiel(int errorCode, String msg);
}
