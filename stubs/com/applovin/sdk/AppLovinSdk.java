// Stand-in for AppLovin's AppLovinSdk (the AppLovin SDK can't be had here): one SDK per process;
// MAX ads load only once it is initialized with a mediation provider.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    /** Where the stand-in MAX ads report their events: the main thread, after the caller returns. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String mediationProvider;
    private volatile boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** The SDK, or null before any getInstance. */
    public static synchronized AppLovinSdk peek() {
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        initialized = true;
        MAIN.post(() -> {
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration() {
                });
            }
        });
    }

    private final AppLovinAdService adService = new AppLovinAdService(this);
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public AppLovinAdService getAdService() {
        return adService;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /** Whether initializeSdk has been called (the old, non-MAX ads need no mediation provider). */
    boolean isSdkInitialized() {
        return initialized;
    }

    public boolean isInitialized() {
        return initialized && !TextUtils.isEmpty(mediationProvider);
    }
}
