/*
 * Implements the ad delegate interface as a no-op. Every load, lifecycle and listener-registration
 * call does nothing, every show call and the unit-enabled check return false, and onAdAction only
 * writes an empty debug log line. With this delegate in place, callers are always told that no ad
 * was shown and no unit is enabled.
 */
package app.ads.listener;

import android.app.Activity;
import android.view.ViewGroup;

import ads.adworks.delegate.AdEventListener;
import ads.adworks.delegate.AdPublicDelegateListener;
import melvotor.sdk.MelvotorLog;

public class EmptyAdListener implements AdPublicDelegateListener {
    @Override
    public boolean showRewardAd(Activity activity) {
        return false;
    }

    @Override
    public void loadRewardAd(Activity activity, String key, AdEventListener listener) {

    }

    @Override
    public void loadInterstitialAd(Activity activity, String key, AdEventListener listener) {

    }

    @Override
    public void loadBannerAd(Activity activity, String key, AdEventListener listener) {

    }

    @Override
    public void loadNativeAd(Activity activity, String key, AdEventListener listener) {

    }

    @Override
    public void onAdAction(Activity activity, String param) {
        MelvotorLog.debug("");
    }

    @Override
    public boolean showBannerAd(Activity activity, int position, ViewGroup viewGroup) {
        return false;
    }

    @Override
    public boolean showNativeAd(Activity activity, ViewGroup viewGroup) {
        return false;
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void addListener(String key, AdEventListener listener) {

    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        return false;
    }

    @Override
    public boolean isAdUnitEnabled(Activity activity, String key) {
        // Returning false reports every key as disabled, so a caller that checks this before
        // loading or showing skips that unit.
        return false;
    }
}
