/*
 * Builds the shared web screen: a title-less window from layout eg_new_center whose views are
 * found by resource name. The back and close buttons are wired to page history and finishing, and
 * WebMgr sets up the WebView. Subclasses call super.onCreate before touching mWebView or pb, which
 * are null until then. The URL helpers add query parameters from SGHwUtil.getWebUrl.
 * onWebActicityResult hands a file-chooser result to whichever pending upload callback matches the
 * request code.
 */
package com.welrevio.client.sdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenredor.common.ui.RIdUtils;
import com.welrevio.client.sdk.mgr.WebMgr;
import com.welrevio.client.utils.SGHwConfig;
import com.welrevio.client.utils.SGHwHttpUtil;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.UiUtil;

import java.util.HashMap;
import java.util.TimeZone;

public class BaseWebActivity extends BaseActivity {

	protected ImageButton backBtn;
	protected ImageButton closeBtn;
	protected RelativeLayout header;
	protected WebView mWebView;
	protected ProgressBar pb;
	protected TextView titleTv;

	protected BaseWebActivity mInstance;
	public static final int FILECHOOSER_RESULTCODE = 1;
	public static final int REQUEST_SELECT_FILE = 100;
	/**
	 * Pending single-file callback answered by request code 1; uploadMessage below is the
	 * multi-file one, answered by request code 100.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> uploadMessage;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(RIdUtils.getLayoutId(BaseWebActivity.this, "eg_new_center"));
		// Set before initViews because getView looks views up through mInstance.
		mInstance = this;

		initViews();
		initLinstener();

		/*
		 * webView settings
		 */
		WebMgr.getInstance().webViewSettings(mWebView, mInstance);
	}

	private View getView(String idName) {
		return mInstance.findViewById(RIdUtils.getViewId(mInstance, idName));
	}

	private void initViews() {
		backBtn = (ImageButton) getView("eg_new_center_back_img");
		header = (RelativeLayout) getView("eg_new_center_header");
		titleTv = (TextView) getView("eg_new_web_title_tv");
		closeBtn = (ImageButton) getView("eg_new_center_close_img");
		mWebView = (WebView) getView("eg_new_center_webview");
		pb = (ProgressBar) getView("eg_new_center_progress");
	}

	protected void initLinstener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through the page history first and only closes when none is left.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finishAc();
				}
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAc();
				// Close reports 1 for AnnounceActivity; finishAc has already reported 3 for
				// HrefWebActivity. Other subclasses report nothing.
				if (mInstance instanceof AnnounceActivity) {
					WebMgr.getInstance().notifyLoadWebFinalResult(1);
				}
			}
		});
	}

	/**
	 * Finishing is followed by result 3 only for HrefWebActivity, so there both the back button at
	 * the start of history and the close button report it.
	 */
	private void finishAc() {
		if (mInstance != null) {
			mInstance.finish();
			if (mInstance instanceof HrefWebActivity) {
				WebMgr.getInstance().notifyLoadWebFinalResult(3);
			}
		}
	}

	protected String centerUrl() {
		HashMap<String, String> map = SGHwUtil.getWebUrl("yes", mInstance);

		/*
		 * set current area timezone
		 */
		TimeZone timeZone = TimeZone.getDefault();
		// Short name without daylight saving in the default locale, such as PST, sent as
		// displayName.
		String timeZoneName = timeZone.getDisplayName(false, TimeZone.SHORT);
		map.put("displayName", timeZoneName);

		return SGHwHttpUtil.pingGetUrl(SGHwConfig.CENTER_HOST_USER_CENTER_URL, map);
	}

	protected String h5WebUrl() {
		String paysm = SGHwConfig.CENTER_HOST_H5_PAY_URL;
		return getWebAcUrl(paysm);
	}

	protected String getWebAcUrl(String url) {
		if (url == null) {
			return "";
		}
		HashMap<String, String> map = SGHwUtil.getWebUrl("no", mInstance);
        // A URL that already has a query gets the output of pingPostUrl appended as is; otherwise
        // pingGetUrl builds the query.
        if (url.contains("?")) {
            return url + SGHwHttpUtil.pingPostUrl(map);
        } else {
			return SGHwHttpUtil.pingGetUrl(url, map);
        }
    }

	@TargetApi(19)
	protected void onWebActicityResult(int requestCode, int resultCode, Intent data) {
		// Below API 21 this does nothing, so any pending upload callback is left unanswered; on
		// API 21 and up, any request code other than 100 or 1 shows the
		// eg_string_file_upload_falie toast.
		if (Build.VERSION.SDK_INT >= 21) {
			if (requestCode == REQUEST_SELECT_FILE) {
				if (uploadMessage == null)
					return;
				uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				// Cleared after use so that one chooser result is delivered once and later results
				// are ignored.
				uploadMessage = null;
			} else if (requestCode == FILECHOOSER_RESULTCODE) {
				if (null == mUploadMessage)
					return;
				// Use RESULT_OK only if you're implementing WebView inside an
				// Activity
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			} else
				UiUtil.showToast(this, RIdUtils.getString(mInstance, "eg_string_file_upload_falie"));
		}
	}

}
