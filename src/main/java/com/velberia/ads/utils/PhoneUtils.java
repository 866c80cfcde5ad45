package com.velberia.ads.utils;

import android.content.Context;

/**
 * Screen measures of the phone.
 */
public class PhoneUtils {

    /**
     * dp to pixels on this screen, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
