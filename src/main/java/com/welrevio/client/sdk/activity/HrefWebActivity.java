/*
 * Opens a URL passed in the "href_url" intent extra in the base web view and picks the screen
 * orientation from that URL's keys. The address actually loaded comes from getWebAcUrl. When it is
 * empty, nothing loads and the web manager is told final result 3. FunChannelIml receives this
 * activity's create, activity-result and destroy calls, so that channel runs alongside the page.
 */
package com.welrevio.client.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.welrevio.client.sdk.mgr.SGWebClient;
import com.welrevio.client.sdk.mgr.WebMgr;
import com.welrevio.client.sgoverseas.inner.FunChannelIml;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.SGWebChromeClient;

import java.util.Map;

public class HrefWebActivity extends BaseWebActivity {

	private HrefWebActivity mInstance;
	private String href_url;

	private final static String TAG = "HrefWebActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInstance = this;
		href_url = getIntent().getStringExtra("href_url");
		String url = getWebAcUrl(href_url);
		Map<String, String> keyMap=SGHwUtil.getKeyByUrl(href_url);

		// Keys are parsed from the raw href_url, not the built URL. Only a value ending in "1",
		// such as "1" or "11", gives landscape; a null map, a missing key or any other value gives
		// portrait.
		if(keyMap!=null && keyMap.containsKey("oritation") &&
				keyMap.get("oritation").endsWith("1")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		}

		mWebView.setWebViewClient(new EGAnnoWebClient(mInstance));
		mWebView.setWebChromeClient(new SGWebChromeClient(mInstance, 1, 100));
		if(!TextUtils.isEmpty(url)){
			mWebView.loadUrl(url);
		}else {
			WebMgr.getInstance().notifyLoadWebFinalResult(3);
		}
		FunChannelIml.onCreate(mInstance);
		initLinstener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		onWebActicityResult(requestCode, resultCode, data);
		// The web layer gets the result first, then the channel; super is not called.
		FunChannelIml.onActivityResult(mInstance,requestCode, resultCode, data);
	}

	public class EGAnnoWebClient extends SGWebClient {

		private EGAnnoWebClient(Activity mActivity) {
			super(mActivity);
		}

		@Override
		public void onPageFinished(WebView webview, String url) {
			// Uses the activity's own pb directly rather than a bar passed to the client.
			if (pb.getVisibility() != View.GONE) {
				pb.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView webview, String url, Bitmap favicon) {
			pb.setVisibility(View.VISIBLE);
			SGHwUtil.log(TAG, "hrefurl = " + url);
			if (SGHwUtil.isShowHeader(url)) {
				header.setVisibility(View.GONE);
			} else {
				header.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FunChannelIml.onDestroy(mInstance);
	}
}
