/*
 * Renders native ads for the AnyThink SDK into the native_ad_item layout. createView inflates that
 * layout once and hands back the same view each time, detached from any earlier parent, and stores
 * the network type in position. renderAdView first resets every field of the view. For express ads
 * it shows only the SDK media view. Otherwise it fills the icon, ad-choice icon, media or main
 * image, title, description, call-to-action and source, collecting clickable views along the way.
 * getClickableViews exposes that list, which is rebuilt on each render, so it must be read after
 * renderAdView.
 */
package app.ads.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.velberia.shiyou.melvotor.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer implements ATNativeAdRenderer<CustomNativeAd> {

    public Context context;
    public View adView;
    /**
     * Holds only views this renderer registers as clickable: fallback images and the three text
     * views.
     */
    public List<View> clickableViews = new ArrayList<>();;
    public int position;

    public NativeAdRenderer(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context context, int networkType) {
        // Inflated once per renderer, so one instance drives a single ad view at a time.
        if (adView == null) {
            adView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        }
        position = networkType;

        // A view can have only one parent, and adding an attached view throws
        // IllegalStateException, so it is detached before being returned.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        return adView;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {

        // Cleared first so views from the previous ad do not stay registered.
        clickableViews.clear();
        TextView mTitleTextView = (TextView) view.findViewById(R.id.native_ad_title);
        TextView mDescTextView = (TextView) view.findViewById(R.id.native_ad_desc);
        TextView mCtaTextView = (TextView) view.findViewById(R.id.native_ad_install_btn);
        TextView mAdFromTextView = (TextView) view.findViewById(R.id.native_ad_from);
        FrameLayout mMediaContentImageArea = (FrameLayout) view.findViewById(R.id.native_ad_content_image_area);
        FrameLayout mIconContainer = (FrameLayout) view.findViewById(R.id.native_ad_image);
        ATNativeImageView mIconView = (ATNativeImageView) view.findViewById(R.id.native_ad_logo);

        // Every field is reset because the same inflated view is reused, so nothing from the prior
        // ad may remain.
        mTitleTextView.setText("");
        mDescTextView.setText("");
        mCtaTextView.setText("");
        mAdFromTextView.setText("");
        mTitleTextView.setText("");
        mMediaContentImageArea.removeAllViews();
        mIconContainer.removeAllViews();
        mIconView.setImageDrawable(null);

        // media view.
        View mediaView = (View) ad.getAdMediaView(mMediaContentImageArea, mMediaContentImageArea.getWidth());
        if (ad.isNativeExpress()) {
            // Native express ad: only the media view is added to the layout.
            mTitleTextView.setVisibility(View.GONE);
            mDescTextView.setVisibility(View.GONE);
            mCtaTextView.setVisibility(View.GONE);
            mIconView.setVisibility(View.GONE);
            mIconContainer.setVisibility(View.GONE);
            // In this branch nothing is added to clickableViews, so the list stays empty after an
            // express render.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            mMediaContentImageArea.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        } else {

            // Visibility is restored because an earlier express render on the reused view may have
            // hidden these fields.
            mTitleTextView.setVisibility(View.VISIBLE);
            mDescTextView.setVisibility(View.VISIBLE);
            mCtaTextView.setVisibility(View.VISIBLE);
            mIconView.setVisibility(View.VISIBLE);
            mIconContainer.setVisibility(View.VISIBLE);

            // icon view.
            View iconView = ad.getAdIconView();
            ATNativeImageView imageView = new ATNativeImageView(context);
            // When the SDK supplies no icon view, the icon URL is loaded into a new image view,
            // which is made clickable. An SDK icon view is added but not registered here.
            if (iconView == null) {
                mIconContainer.addView(imageView);
                imageView.setImage(ad.getIconImageUrl());
                clickableViews.add(imageView);
            } else {
                mIconContainer.addView(iconView);
            }

            //ad choice icon view.
            String adChoiceIconUrl = ad.getAdChoiceIconUrl();
            // With no ad-choice URL, the view keeps the null drawable set during the reset.
            if (!TextUtils.isEmpty(adChoiceIconUrl)) {
                mIconView.setImage(adChoiceIconUrl);
            }

            if (mediaView != null) {
                // Detached for the same single-parent reason as in createView.
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }
                mMediaContentImageArea.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // when ad media view don't exist, add image instead in main image area.
                ATNativeImageView mainImageView = new ATNativeImageView(context);
                mainImageView.setImage(ad.getMainImageUrl());

                FrameLayout.LayoutParams mainParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mainImageView.setLayoutParams(mainParam);
                mMediaContentImageArea.addView(mainImageView, mainParam);
                clickableViews.add(mainImageView);
            }

            mTitleTextView.setText(ad.getTitle());
            mDescTextView.setText(ad.getDescriptionText());
            mCtaTextView.setText(ad.getCallToActionText());

            //ad from
            if (!TextUtils.isEmpty(ad.getAdFrom())) {
                mAdFromTextView.setText(ad.getAdFrom() != null ? ad.getAdFrom() : "");
                mAdFromTextView.setVisibility(View.VISIBLE);
            } else {
                mAdFromTextView.setVisibility(View.GONE);
            }


            // clickable views
            clickableViews.add(mTitleTextView);
            clickableViews.add(mDescTextView);
            clickableViews.add(mCtaTextView);
        }
    }

    /**
     * Returns the live field, so its contents change on the next renderAdView.
     */
    public List<View> getClickableViews() {
        return clickableViews;
    }
}
