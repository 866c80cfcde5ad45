// Stand-in for TopOn's ATNativeAdView (the TopOn SDK can't be had here): the frame a native ad is
// rendered into.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }
}
