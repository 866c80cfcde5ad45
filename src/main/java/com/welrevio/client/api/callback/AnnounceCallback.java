/*
 * Receives an announcement result as a code, message and custom parameters string.
 */
package com.welrevio.client.api.callback;

public interface AnnounceCallback {
    void onAnnounceResult(int code, String msg, String customParams);
}
