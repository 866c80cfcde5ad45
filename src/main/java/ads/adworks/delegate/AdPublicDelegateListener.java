/*
 * The contract each ad network adapter fulfils for the cluster delegate, one method set per ad
 * type. onAdAction starts the network with an app key. Load calls hand over a listener for that
 * load's events. isAdUnitEnabled reports readiness. Show calls return whether the ad went up. The
 * lifecycle calls pass on the activity's pause, resume and destroy.
 */
package ads.adworks.delegate;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One ad network behind the cluster delegate: init, load, readiness, show and lifecycle per ad
 * type ("banner", "native", "interstitial", "reward").
 */
public interface AdPublicDelegateListener {
    void onAdAction(Activity activity, String appKey);

    /**
     * adId is the network's ad unit id or placement, and the listener receives the events the
     * adapter reports for this load.
     */
    void loadRewardAd(Activity activity, String adId, AdEventListener listener);

    void loadInterstitialAd(Activity activity, String adId, AdEventListener listener);

    void loadBannerAd(Activity activity, String adId, AdEventListener listener);

    void loadNativeAd(Activity activity, String adId, AdEventListener listener);

    /**
     * adType is one of the type names above, and the listener gets that type's events apart from
     * any single load.
     */
    void addListener(String adType, AdEventListener listener);

    boolean isAdUnitEnabled(Activity activity, String adType);

    boolean showRewardAd(Activity activity);

    boolean showInterstitialAd(Activity activity);

    boolean showBannerAd(Activity activity, int gravity, ViewGroup container);

    boolean showNativeAd(Activity activity, ViewGroup container);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);
}
