// Stand-in for Unity Ads' UnityAds facade (the ad network can't be had here): after initialize
// with a game id, a placement loads when asked and reports ready to every listener added; show
// starts and finishes the placement's ad (completed); a load before initialize or a show of a
// placement that isn't ready reports an error.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<IUnityAdsListener> LISTENERS = new LinkedHashSet<>();
    private static final Set<String> READY = new HashSet<>();
    private static volatile String gameId;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId) {
        if (activity != null && !TextUtils.isEmpty(gameId)) {
            UnityAds.gameId = gameId;
        }
    }

    public static boolean isInitialized() {
        return gameId != null;
    }

    public static void addListener(IUnityAdsListener listener) {
        LISTENERS.add(listener);
    }

    /**
     * Debug mode is ignored in this stub, while Unity Ads uses it to turn on its debug logging.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    public static boolean isReady() {
        return !READY.isEmpty();
    }

    public static boolean isReady(String placementId) {
        return READY.contains(placementId);
    }

    public static void load(String placementId) {
        MAIN.post(() -> {
            if (gameId == null) {
                error(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized");
            } else if (TextUtils.isEmpty(placementId)) {
                error(UnityAdsError.INVALID_ARGUMENT, "No placement id");
            } else {
                READY.add(placementId);
                for (IUnityAdsListener l : LISTENERS) {
                    l.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static void show(Activity activity) {
        show(activity, READY.isEmpty() ? null : READY.iterator().next());
    }

    public static void show(Activity activity, String placementId) {
        // This stub plays nothing: a ready placement reports its start and then a completed finish
        // straight away on the main thread, whereas Unity Ads shows a video ad and reports how it
        // ended.
        MAIN.post(() -> {
            if (activity == null || placementId == null || !READY.remove(placementId)) {
                error(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                return;
            }
            for (IUnityAdsListener l : LISTENERS) {
                l.onUnityAdsStart(placementId);
            }
            for (IUnityAdsListener l : LISTENERS) {
                l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static void error(UnityAdsError error, String message) {
        for (IUnityAdsListener l : LISTENERS) {
            l.onUnityAdsError(error, message);
        }
    }
}
