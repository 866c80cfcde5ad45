/*
 * Share outcome hooks; each passes an untyped Object the receiver must cast.
 */
package com.welrevio.client.api.callback;

public interface ShareCallBack {
    void onShareSuccess(Object extras);

    void onShareFail(Object description);
}
