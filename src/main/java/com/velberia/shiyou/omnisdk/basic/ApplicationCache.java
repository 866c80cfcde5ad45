package com.velberia.shiyou.omnisdk.basic;

import android.content.Context;

/**
 * Keeps the application context that InitManager hands over, for code that has no context of its
 * own.
 */
public final class ApplicationCache {

    private static final ApplicationCache INSTANCE = new ApplicationCache();

    private Context context;

    private ApplicationCache() {
    }

    public static ApplicationCache getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getApplicationContext() {
        if (context == null) {
            throw new IllegalStateException("ApplicationCache is not initialised");
        }
        return context;
    }
}
