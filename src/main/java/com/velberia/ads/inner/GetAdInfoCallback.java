/*
 * Delivers a request code (0 is success to callers) and the configuration.
 */
package com.velberia.ads.inner;

import com.velberia.ads.bean.AdconfigInfo;

/**
 * adconfigInfo的回调
 */
public interface GetAdInfoCallback {
    void onAdConfigInfo(int requestCode, AdconfigInfo adconfigInfo);
}
