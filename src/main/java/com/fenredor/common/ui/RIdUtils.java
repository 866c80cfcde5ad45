/*
 * Resolves resources by their res/ name instead of compiled R ids, always in the context's own
 * package. Each typed getter only fixes the type string passed to getIdentifier. getString and
 * getDimen then read the value behind the id.
 */
package com.fenredor.common.ui;

import android.content.Context;

/**
 * Looks up the app's resources by name (type and name as in res/), in the app's own package.
 */
public class RIdUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and the id
        // getters pass that 0 on.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, so getString throws Resources.NotFoundException instead of
        // returning null.
        return context.getResources().getString(getStringId(context, name));
    }

    /** The dimension in pixels for this screen. */
    public static float getDimen(Context context, String name) {
        // getDimension scales the value by the display metrics, for example 10dp on a density 2.0
        // screen gives 20.0.
        return context.getResources().getDimension(getIdentifier(context, name, "dimen"));
    }
}
