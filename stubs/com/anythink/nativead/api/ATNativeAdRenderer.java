// Stand-in for TopOn's ATNativeAdRenderer (the TopOn SDK can't be had here): the app's own layout
// for a native ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface ATNativeAdRenderer<T> {
    View createView(Context context, int networkType);

    void renderAdView(View view, T ad);
}
