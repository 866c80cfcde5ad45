/*
 * Loads the H5 payment page from h5WebUrl into the base web view after setting the payment type to
 * "h5". EGWebViewClient shows the progress bar while a page loads and hides the base header on
 * pages whose URL contains the substring taken from HW_HOST_CENTER_MAIN_URL. The back key always
 * closes the activity rather than stepping back through web history.
 */
package com.welrevio.client.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.sdk.mgr.SGWebClient;
import com.welrevio.client.utils.SGHwConfig;
import com.welrevio.client.utils.SGHwUtil;

public class H5PayActivity extends BaseWebActivity {

	private H5PayActivity mInstance;
	private static String TAG = "H5PayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInstance = this;
		titleTv.setText(RUtils.getString(mInstance, "eg_new_h5pay_header_title"));
		
		String webUrl=h5WebUrl();
		WELREVIOMgr.getInstance().setPaymentType("h5");
		SGHwUtil.log(TAG, "webUrl = " + webUrl);
		
		mWebView.setWebViewClient(new EGWebViewClient(pb, mInstance));
		mWebView.loadUrl(webUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Web history is ignored here: any back press ends the payment screen and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mInstance.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class EGWebViewClient extends SGWebClient {

		private ProgressBar mProgressBar = null;

		public EGWebViewClient(ProgressBar progressBar, Activity mActivity) {
			super(mActivity);
			this.mProgressBar = progressBar;
		}

		@Override
		public void onPageFinished(WebView webview, String url) {
			if (mProgressBar.getVisibility() != View.GONE) {
				mProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView webview, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			// This is a plain substring match anywhere in the URL, including its query. It runs on
			// every page start, so the header follows each navigation.
			if (url.contains(SGHwUtil.getsubString(SGHwConfig.HW_HOST_CENTER_MAIN_URL))) {
				header.setVisibility(View.GONE);
			} else {
				header.setVisibility(View.VISIBLE);
			}
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first, then the result is forwarded to the web layer.
		onWebActicityResult(requestCode, resultCode, data);
	}
}
