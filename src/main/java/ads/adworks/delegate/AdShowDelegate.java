package ads.adworks.delegate;

import android.app.Activity;
import android.view.ViewGroup;

import com.velberia.shiyou.melvotor.IAdLoadListener;

/**
 * What the game's side asks of the ad cluster: platform init, loads and shows per ad type with
 * the scene (adSource) they are for, readiness, listeners and the activity lifecycle.
 */
public interface AdShowDelegate {
    void onAdEvent(Activity activity, String platform, String event);

    boolean isAdReady(Activity activity, String adType, String adUnitId);

    void registerListenerByAdType(String adType, IAdLoadListener adListener, String adSource);

    void loadRewardAd(Activity activity, String adUnitId, IAdLoadListener adListener, String adSource);

    void loadInterstitialAd(Activity activity, String adUnitId, IAdLoadListener adListener, String adSource);

    void loadBannerAd(Activity activity, String adUnitId, IAdLoadListener adListener, String adSource);

    void loadNativeAd(Activity activity, String adUnitId, IAdLoadListener adListener, String adSource);

    boolean showRewardAd(Activity activity, String adSource);

    boolean showInterstitialAd(Activity activity, String adSource);

    boolean showBannerAd(Activity activity, int position, ViewGroup viewGroup, String adSource);

    boolean showNativeAd(Activity activity, ViewGroup viewGroup, String adSource);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);
}
