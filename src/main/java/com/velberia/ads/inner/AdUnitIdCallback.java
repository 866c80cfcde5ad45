package com.velberia.ads.inner;

/**
 * unit id 返回的回调
 */
public interface AdUnitIdCallback {
    /**
     * Receives a unit id or a status. BaseAdConfig passes "sgok" when config is ready and "" for
     * an empty id.
     */
    void onAdIdResult(String result);
}
