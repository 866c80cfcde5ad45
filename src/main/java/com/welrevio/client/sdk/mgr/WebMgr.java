package com.welrevio.client.sdk.mgr;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welrevio.client.sdk.activity.AdvertiseActivity;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sdk.bean.AdvInfo;
import com.welrevio.client.sdk.callback.SGHwCallback;

/**
 * The SDK's web pages: their WebView settings with the SDK's JS bridge, and the page load's result
 * to the caller.
 */
public class WebMgr {
    private static WebMgr mInstance;

    public static WebMgr getInstance() {
        if (mInstance == null) {
            mInstance = new WebMgr();
        }
        return mInstance;
    }

    public void webViewSettings(WebView webView, Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The pages call the SDK through "eg_user" (SGCenterPlugin).
        webView.addJavascriptInterface(new SGCenterPlugin(activity, webView), "eg_user");
    }

    /** The page load's result (0 loaded, other codes failed or closed) to the open call's callback. */
    public void notifyLoadWebFinalResult(int code) {
        SGHwSDK.LoadWebCallback callback = SGHwSDKImpl.getInstance().mLoadWebCallback;
        if (callback != null) {
            callback.onLoadWebResult(code);
        }
    }

    /**
     * Asks the server for the app's advertisement when the announce page is left; the page then
     * closes, and the advertisement page shows the server's ad data, or, with none, the close is
     * reported (1).
     */
    public void getAdvertiseData(final Activity activity) {
        NetWorkMgr.getInstance().getAdvertiseData(new SGHwCallback.AdvCallback() {
            @Override
            public void onAdvResult(int code, AdvInfo advInfo) {
                activity.finish();
                if (code == 0 && !TextUtils.isEmpty(advInfo.getData())) {
                    activity.startActivity(new Intent(activity, AdvertiseActivity.class).putExtra("ad_data", advInfo.getData()));
                } else {
                    notifyLoadWebFinalResult(1);
                }
            }
        });
    }
}
