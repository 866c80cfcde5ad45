// Stand-in for the AdMob SDK's banner AdView (old API; the ad network can't be had here): loads
// when asked and reports to its AdListener; a loaded banner shown on screen reports an impression.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Nothing is fetched: the answer is posted to the main thread, a text view naming the ad unit
 * stands in for the SDK's creative, and the adapter name is fixed rather than the one that served.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private boolean paused;
    private boolean loading;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = destroyed ? new LoadAdError(StandInNetwork.ERROR_CODE_INVALID_REQUEST, "AdView is destroyed", StandInNetwork.DOMAIN, null)
                : adSize == null ? new LoadAdError(StandInNetwork.ERROR_CODE_INVALID_REQUEST, "Ad size is not set", StandInNetwork.DOMAIN, null)
                : StandInNetwork.check(adUnitId);
        loading = true;
        StandInNetwork.MAIN.post(() -> {
            loading = false;
            if (adListener == null) {
                return;
            }
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
            removeAllViews();
            TextView creative = new TextView(getContext());
            creative.setText("Ad " + adUnitId);
            addView(creative);
            adListener.onAdLoaded();
        });
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (responseInfo != null && !paused && adListener != null) {
            adListener.onAdImpression();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
