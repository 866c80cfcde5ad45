/*
 * Shows a terms page from the login-service host in its own layout, with JavaScript on, zoom
 * allowed and an SGCenterPlugin exposed to page scripts as "eg_user". onCreate finds the views
 * first, then configures the web view, attaches EGWebViewClient and loads the host URL with a lang
 * query parameter. The client drives the progress bar, refuses pages with certificate errors and
 * routes links by their host.
 */
package com.welrevio.client.sdk.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenredor.common.ui.RIdUtils;
import com.welrevio.client.sdk.mgr.SGCenterPlugin;
import com.welrevio.client.utils.SGHwConfig;
import com.welrevio.client.utils.SGHwUtil;

public class DisclaimersNewActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar pb;
	private DisclaimersNewActivity mInstance;

	private static String TAG = "DisclaimersNewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RIdUtils.getLayoutId(this, "eg_new_user_disclaimers"));
		mInstance = this;

		// Must run before the settings below, because mWebView and pb stay null until findViewById
		// fills them.
		initViews();

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new EGWebViewClient(pb));
		// Built as the base address followed by "?lang=" and the language that
		// SGHwUtil.getLanguage returns for this activity.
		String webUrl = SGHwConfig.HOST_LOGIN_SERVICE + "?lang=" + SGHwUtil.getLanguage(DisclaimersNewActivity.this);
		SGHwUtil.log(TAG, TAG+"-------->"+webUrl);
		// Added before loadUrl so the bridge object is present when the first page runs its
		// scripts.
		mWebView.addJavascriptInterface(new SGCenterPlugin(mInstance, mWebView), "eg_user");
		mWebView.loadUrl(webUrl);
	}

	private void initViews() {
		mWebView = (WebView)findViewById(RIdUtils.getViewId(mInstance, "eg_new_service_webview"));
		pb = (ProgressBar)findViewById(RIdUtils.getViewId(mInstance, "eg_new_service_progress"));
	}


	private class EGWebViewClient extends WebViewClient {

		private ProgressBar mProgressBar = null;

		EGWebViewClient(ProgressBar progressBar) {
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
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the load on any certificate error, so no content from that
			// connection is shown.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the terms site's own pages load here, where the "eg_user" bridge is exposed;
			// a link to any other site opens in the browser.
			String host = Uri.parse(url).getHost();
			// A URL with no host, such as a mailto: or tel: link, gives null here and is passed to
			// the system as a view intent.
			if (host != null && host.equals(Uri.parse(SGHwConfig.HOST_LOGIN_SERVICE).getHost())) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Returning true in both branches tells WebView the click is handled, so it never
			// loads the URL on its own.
			return true;
		}

	}
}
