/*
 * One call opens the announcement on an activity, with results through AnnounceCallback.
 */
package com.welrevio.client.api;

import android.app.Activity;

import com.welrevio.client.api.callback.AnnounceCallback;

/**
 * 公告接口
 */
public interface IAnnounce {
    void openAnnounce(Activity activity, AnnounceCallback announceCallback, String params);
}
