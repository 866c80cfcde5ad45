package com.welrevio.client.sdk.mgr;

import android.app.Activity;
import android.webkit.WebViewClient;

/** The SDK's web pages' client: keeps the activity that shows the page. */
public class SGWebClient extends WebViewClient {

    protected Activity mActivity;

    public SGWebClient(Activity activity) {
        mActivity = activity;
    }
}
