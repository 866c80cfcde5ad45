/*
 * Shows the notice page for the current channel code and app id, such as
 * notice/android-<channel>-<appId>.html, over a translucent background.
 */
package com.welrevio.client.sdk.activity;

import android.os.Bundle;

import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.sdk.mgr.SGAdvWebClient;
import com.welrevio.client.sdk.mgr.WebMgr;
import com.welrevio.client.utils.SGHwConfig;
import com.welrevio.client.utils.UiUtil;

public class AnnounceActivity extends BaseWebActivity {

	private static final String TAG = "AnnounceActivity";
	private AnnounceActivity mInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiUtil.hideBottomUiMenu(this);
		mInstance = this;
		mWebView.setBackgroundColor(0xaa000000);
		mWebView.setWebViewClient(new SGAdvWebClient(mInstance, pb));

		String url = SGHwConfig.HW_HOST_ADV_MAIN_URL + "/ad_html/notice/android-" + SGInfo.getChannelCode() + "-"
				+ SGInfo.getSGAppId() + ".html";
		mWebView.loadUrl(url);
	}

	/**
	 * Does not call super, so back does not finish this activity; WebMgr.getAdvertiseData receives
	 * it instead.
	 */
	@Override
	public void onBackPressed() {
		WebMgr.getInstance().getAdvertiseData(mInstance);
	}

}
