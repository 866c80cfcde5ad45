// Stand-in for AppLovin's AppLovinInterstitialAd (the AppLovin SDK can't be had here): the dialog
// that shows a loaded ad: displayed, video played through, hidden, each to the listeners set.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;
            private AppLovinAdVideoPlaybackListener playbackListener;

            // The click listener is dropped here, so adClicked is never reported. In AppLovin, the
            // listener receives it.
            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                playbackListener = listener;
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                // Nothing is rendered and the context is ignored. A full playback and the hide are
                // reported at once.
                AppLovinSdk.MAIN.post(() -> {
                    if (displayListener != null) {
                        displayListener.adDisplayed(ad);
                    }
                    if (playbackListener != null) {
                        playbackListener.videoPlaybackBegan(ad);
                        playbackListener.videoPlaybackEnded(ad, 100, true);
                    }
                    if (displayListener != null) {
                        displayListener.adHidden(ad);
                    }
                });
            }
        };
    }
}
