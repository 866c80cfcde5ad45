/*
 * Shows the signed-in user's center page in the shared web view and manages back navigation inside
 * it. onCreate leaves at once when no user info is held; otherwise it sets the payment type to
 * "center" and loads the URL from centerUrl. Each finished page is checked by isDirect, which sets
 * the static isFirst flag through isCenterIndex or isCenterOtherPage. onKeyDown reads that flag to
 * choose between stepping back in web history and closing the activity.
 */
package com.welrevio.client.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.sdk.mgr.SGWebClient;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.SGWebChromeClient;

import java.net.MalformedURLException;
import java.net.URL;

public class Center extends BaseWebActivity {

	private Center mInstance;
	private final static String TAG = "Center";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		titleTv.setText(RUtils.getString(mInstance, "eg_new_center_title"));
		// The title is set before this check. With no user info the activity finishes and returns,
		// so no page is loaded.
		if(WELREVIOMgr.getInstance().mUserInfo==null) {
			finish();
			return;
		}
		String url=centerUrl();
		SGHwUtil.log(TAG, "Center-------->"+url);
		WELREVIOMgr.getInstance().setPaymentType("center");
		mWebView.setWebChromeClient(new SGWebChromeClient(this,1,100));
		mWebView.setWebViewClient(new EGWebViewClient(mInstance, pb));
		mWebView.loadUrl(url);
	}
	
	private class EGWebViewClient extends SGWebClient {

		private ProgressBar mProgressBar = null;

		private EGWebViewClient(Activity activity, ProgressBar progressBar) {
			super(activity);
			this.mProgressBar = progressBar;
		}

		@Override
		public void onPageFinished(WebView webview, String url) {
			if (mProgressBar.getVisibility() != View.GONE) {
				mProgressBar.setVisibility(View.GONE);
			}
			Log.i(TAG, "onPageFinished");
			// The result of this path match decides isFirst, which the next back press reads.
			boolean isInCertxt= isDirect(url);
			if(isInCertxt) {
				// 就是个人中心页面
				isCenterIndex();
			} else {
				// 点击级别更高的其他页面
				isCenterOtherPage();
			}
		}

		@Override
		public void onPageStarted(WebView webview, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			SGHwUtil.log(TAG, "center url=="+url);
			// The header is hidden when isShowHeader returns true and shown otherwise, and this is
			// decided again on every page start.
			if(SGHwUtil.isShowHeader(url)){
				header.setVisibility(View.GONE);
			}else{
				header.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * Static, so one value is shared by every Center instance and outlives the activity. It starts
	 * true, so a back press closes the activity until some non-index page has finished loading.
	 */
	private static Boolean isFirst = true;
	
	private void isCenterIndex () {
		isFirst = true;
		Log.i(TAG, "isCenterIndex");
	}
	
	private void isCenterOtherPage () {
		isFirst = false;
		Log.i(TAG, "isCenterOtherPage");
	}
	
	// 指定的索引页的文件数组
	private String[] indexArray = new String [] {
		"/user", "/user/visitor", "/index.php/user", "/user/index", "/index.php/user/index"
	};
	
	private boolean isDirect (String url) {
		URL url_;
		try {
			url_ = new URL(url);
			String supDomain = url_.getPath();
			for (String supDomain_ : indexArray) {
				if (supDomain_.equals(supDomain)) {
					return true;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "isDirect");
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. On a non-index page with history it goes back one page;
		// otherwise it closes the activity, even on the index page when history exists.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!isFirst && mWebView.canGoBack()){
				mWebView.goBack();
				return true;
			} else {
				mInstance.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean canGoBack(){
		return mWebView.canGoBack();
	}
	
	public void webViewGoBack(){
		mWebView.goBack();
	}
	
	public void webViewReload(){
		mWebView.reload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to onWebActicityResult; super is not called.
		onWebActicityResult(requestCode, resultCode, data);
	}
}
