// Stand-in for Vungle's Vungle facade (the ad network can't be had here): init with an app id
// succeeds on the main thread; after it a placement loads when asked, and a loaded placement plays
// once to its end (start, then end completed); a load before init fails with Vungle's
// "not initialized" code, a play of a placement that isn't loaded with "unable to play".
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();
    private static volatile boolean initialized;
    /** The app's context, from init (banner views are made in it). */
    static Context appContext;

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId) || context == null) {
                callback.onError(new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
                return;
            }
            appContext = context.getApplicationContext();
            initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        MAIN.post(() -> {
            VungleException error = check(placementId);
            if (error != null) {
                callback.onError(placementId, error);
                return;
            }
            LOADED.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    static VungleException check(String placementId) {
        if (!initialized) {
            return new VungleException(VungleException.VUNGLE_NOT_INTIALIZED);
        }
        if (TextUtils.isEmpty(placementId)) {
            return new VungleException(VungleException.PLACEMENT_NOT_FOUND);
        }
        return null;
    }

    public static boolean canPlayAd(String placementId) {
        return LOADED.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        MAIN.post(() -> {
            if (!LOADED.remove(placementId)) {
                callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }
}
