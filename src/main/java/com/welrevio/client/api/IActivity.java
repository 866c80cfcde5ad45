/*
 * Declares the call that opens a typed web activity, plus two type constants callers can pass.
 */
package com.welrevio.client.api;

import android.content.Context;

public interface IActivity {
    public static final String ACTIVITY_TYPE_GIFT = "GIFT";
    public static final String ACTIVITY_TYPE_MOBILE_BIND = "MOBILE_BIND";

    /**
     * 打开相应的活动， type为活动类型
     *
     * @param type 活动类型
     */
    public void openWebActivity(Context context, String type, String title, String url, String sgAppId, String token);
}
