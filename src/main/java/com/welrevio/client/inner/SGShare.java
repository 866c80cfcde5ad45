/*
 * Share service contract. The appIds map of string ids is given once at setup, and each share call
 * reports through the ShareCallBack passed with that request.
 */
package com.welrevio.client.inner;

import android.app.Activity;

import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.ShareInfo;

import java.util.Map;

/**
 * 分享服务，由 SDKFactory 按类名 com.welrevio.sgshare.client.SGShareFactory 创建
 */
public interface SGShare {
    void sgShareinit(Activity activity, Map<String, String> appIds);

    void sgShare(ShareInfo shareInfo, ShareCallBack shareCallBack);

    void openSgShare(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack);
}
