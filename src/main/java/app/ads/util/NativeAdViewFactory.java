/*
 * Turns a loaded AdMob native ad into a view the game can place. It inflates the native ad layout
 * into a fresh UnifiedNativeAdView, copies the ad's texts into its four text views and registers
 * three of them with the ad before binding the ad itself.
 */
package app.ads.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velberia.shiyou.melvotor.R;

/**
 * Builds the view of an AdMob native ad in the native ad layout: headline, body, call to action
 * and advertiser, registered with the ad.
 */
public class NativeAdViewFactory {

    public static View createAdView(Activity activity, UnifiedNativeAd nativeAd) {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
        View content = LayoutInflater.from(activity).inflate(R.layout.native_ad_item, adView, false);
        TextView title = content.findViewById(R.id.native_ad_title);
        TextView desc = content.findViewById(R.id.native_ad_desc);
        TextView cta = content.findViewById(R.id.native_ad_install_btn);
        TextView from = content.findViewById(R.id.native_ad_from);
        title.setText(nativeAd.getHeadline());
        desc.setText(nativeAd.getBody());
        cta.setText(nativeAd.getCallToAction());
        from.setText(nativeAd.getAdvertiser());
        // Only headline, body and call to action are registered as asset views; the advertiser
        // text is shown but not registered.
        adView.setHeadlineView(title);
        adView.setBodyView(desc);
        adView.setCallToActionView(cta);
        adView.addView(content);
        // The ad is bound last, after its asset views are set, so it is tied to those views.
        adView.setNativeAd(nativeAd);
        return adView;
    }
}
