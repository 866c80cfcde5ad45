// Stand-in for the AdMob SDK's RewardedAd (old API; the ad network can't be had here): loads when
// asked; show opens the ad, grants the reward and closes it, each through the callback given; an
// ad shows once, and showing one that is not loaded fails.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

public final class RewardedAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String adUnitId;
    private boolean loaded;
    private boolean shown;
    private ResponseInfo responseInfo;

    public RewardedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onRewardedAdFailedToLoad(new LoadAdError(1, "Missing ad unit id", DOMAIN, null));
                return;
            }
            loaded = true;
            // The adapter name is fixed here, while the SDK reports the adapter that served the
            // ad.
            responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
            callback.onRewardedAdLoaded();
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded || shown || activity == null) {
            AdError error = new AdError(shown ? 1 : 2, shown ? "The ad has already been shown." : "The ad is not ready.", DOMAIN);
            MAIN.post(() -> callback.onRewardedAdFailedToShow(error));
            return;
        }
        shown = true;
        loaded = false;
        MAIN.post(() -> {
            callback.onRewardedAdOpened();
            // The reward is always one coin, granted as soon as the ad opens, whereas the SDK
            // grants the reward set for the ad unit once the user earns it.
            callback.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    return "coins";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            callback.onRewardedAdClosed();
        });
    }
}
