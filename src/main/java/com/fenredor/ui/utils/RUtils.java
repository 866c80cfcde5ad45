/*
 * Fetches drawables, colors and strings by resource name: RIdUtils turns each name into an id, and
 * the platform then resolves that id for the given context.
 */
package com.fenredor.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.fenredor.common.ui.RIdUtils;

/**
 * 用来获取当前的资源文件
 */

public class RUtils {

    public static Drawable getDrawable(Context context, String resId) {
        return ContextCompat.getDrawable(context, RIdUtils.getDrawId(context, resId));
    }

    public static int getColor(Context context, String resId) {
        return ContextCompat.getColor(context, RIdUtils.getColorId(context, resId));
    }

    public static String getString(Context context, String resId) {
        return context.getResources().getString(RIdUtils.getStringId(context, resId));
    }
}
