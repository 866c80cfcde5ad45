// Stand-in for TopOn's CustomNativeAd (the TopOn SDK can't be had here): one network's native ad,
// its assets and its view hooks; a subclass reports clicks through notifyAdClicked.
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class CustomNativeAd {
    /** Told of the ad's clicks by whoever shows it. */
    public interface ClickListener {
        void onAdClicked();
    }

    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void notifyAdClicked() {
        if (clickListener != null) {
            clickListener.onAdClicked();
        }
    }

    public String getTitle() {
        return "";
    }

    public String getDescriptionText() {
        return "";
    }

    public String getCallToActionText() {
        return "";
    }

    public String getAdFrom() {
        return "";
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getAdChoiceIconUrl() {
        return "";
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdMediaView(Object... params) {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public void prepare(View view, List<View> clickViewList, FrameLayout.LayoutParams layoutParams) {
    }

    public void clear(View view) {
    }
}
