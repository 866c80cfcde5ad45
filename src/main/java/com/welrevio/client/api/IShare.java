/*
 * Three ways to share a ShareInfo, all answering through ShareCallBack; two take an activity, and
 * sgShare takes none.
 */
package com.welrevio.client.api;

import android.app.Activity;

import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.ShareInfo;

/**
 * 分享接口
 */
public interface IShare {
    void sgShare(ShareInfo shareInfo, ShareCallBack shareCallBack);

    void openSgShare(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack);

    void sgShareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack);
}
