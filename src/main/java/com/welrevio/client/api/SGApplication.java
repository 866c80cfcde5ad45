package com.welrevio.client.api;

import android.app.Application;
import android.content.Context;

/**
 * Every lifecycle callback forwards to the WELREVIO singleton, always after the framework's own super
 * call.
 */
public class SGApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        WELREVIO.getInstance().onApplicationCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the SDK receives the base context first.
        WELREVIO.getInstance().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        WELREVIO.getInstance().onApplicationTerminate(this.getApplicationContext());
    }
}
