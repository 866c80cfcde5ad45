/*
 * Shows an ad page template in the shared web layout with caching off. Once the page loads, it
 * passes the ad_data intent extra into the page by calling the page's JavaScript function
 * AndroidData with the text escaped. File-chooser results are handed to the base class, and the
 * back key finishes the activity and reports 1 to WebMgr.
 */
package com.welrevio.client.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.welrevio.client.sdk.mgr.SGWebClient;
import com.welrevio.client.sdk.mgr.WebMgr;
import com.welrevio.client.utils.SGHwConfig;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.SGWebChromeClient;
import com.welrevio.client.utils.UiUtil;

public class AdvertiseActivity extends BaseWebActivity {

	public static final int REQUEST_SELECT_FILE = 100;
	public static final int FILECHOOSER_RESULTCODE = 1;
	private static final String TAG = "AdvertiseActivity";
	private AdvertiseActivity mInstance;
	private String ad_data;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiUtil.hideBottomUiMenu(this);
		mInstance = this;
		Intent intent = getIntent();
		ad_data = intent.getStringExtra("ad_data");
		// ARGB value: black at alpha 0xaa, about two-thirds opaque, so the screen beneath shows
		// through.
		mWebView.setBackgroundColor(0xaa000000);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new EGAdvWebClient2(mInstance, pb, mWebView, ad_data));
		// These request codes hide the base-class ones, which have the same values, 100 and 1;
		// onWebActicityResult compares against the base values, so they must stay equal.
		mWebView.setWebChromeClient(new SGWebChromeClient(mInstance, FILECHOOSER_RESULTCODE, REQUEST_SELECT_FILE));

		String url = SGHwConfig.HW_HOST_ADV_MAIN_URL + "/template/ad_pic.html";
		mWebView.loadUrl(url);
	}

	public class EGAdvWebClient2 extends SGWebClient {
		private static final String TAG = "SGAdvWebClient";
		private ProgressBar mPb = null;
		private WebView mWebView;
		private String data;

		EGAdvWebClient2(Activity activity, ProgressBar pba, WebView webView, String data) {
			super(activity);
			mPb = pba;
			mWebView = webView;
			this.data = data;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			SGHwUtil.log(TAG, "url ==  " + url);
			mPb.setVisibility(View.VISIBLE);
		}

		// 页面加载完后把广告数据传给页面
		@Override
		public void onPageFinished(WebView view, String url) {
			if (mPb.getVisibility() != View.GONE) {
				mPb.setVisibility(View.GONE);
			}
			Log.i(TAG, "data...." + data);
			// Called on every finished load in this WebView, so a later navigation calls
			// AndroidData again.
			mWebView.loadUrl("javascript:AndroidData('" + toJsStringContent(data) + "')");
		}

	}

	private static String toJsStringContent(String s) {
		// String.valueOf turns a null extra into the text null, so the page then receives those
		// four letters.
		String value = String.valueOf(s);
		StringBuilder sb = new StringBuilder(value.length() * 2);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				// Every character other than an ASCII letter or digit becomes a backslash, the
				// letter u and four hex digits, so quotes, backslashes and line breaks cannot end
				// the quoted literal. For an apostrophe, 0x27 | 0x10000 is 0x10027, hex 10027, and
				// dropping the first digit leaves 0027.
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onWebActicityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (mInstance != null) {
			mInstance.finish();
		}
		WebMgr.getInstance().notifyLoadWebFinalResult(1);
	}

}
