/*
 * Web client for a page shown with a progress bar: the bar appears when a page starts loading and
 * is hidden when it finishes.
 */
package com.welrevio.client.sdk.mgr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.welrevio.client.utils.SGHwUtil;

public class SGAdvWebClient extends SGWebClient {
    private static final String TAG = "SGAdvWebClient";
    private ProgressBar mPb = null;

    public SGAdvWebClient(Activity activity, ProgressBar pb) {
        super(activity);
        mPb = pb;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bmp) {
        SGHwUtil.log(TAG, "url ==  " + url);
        mPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {
        // The check skips a visibility change when the bar is already gone.
        if (mPb.getVisibility() != View.GONE) {
            mPb.setVisibility(View.GONE);
        }
    }
}
