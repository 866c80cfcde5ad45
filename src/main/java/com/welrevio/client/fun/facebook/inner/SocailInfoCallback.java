package com.welrevio.client.fun.facebook.inner;

/**
 * The end of Fb.getSocailInfo: code Fb.SOCAIL_INFO_OK with the user's SocailInfo, or
 * Fb.SOCAIL_INFO_FAIL with the reason.
 */
public interface SocailInfoCallback {
    void onGetSocailInfoResult(int code, Object info);
}
