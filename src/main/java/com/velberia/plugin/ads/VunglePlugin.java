/*
 * Wraps the Vungle SDK static API for full-screen ads and banners. initVungle stores the context,
 * app id and init listener, then starts the SDK with the shared initCallback. The load methods
 * store a load listener and request an ad through the shared loadAdCallback, or start
 * initialization instead if the SDK is not ready. The show methods store a show listener and play
 * or attach an ad only when canPlayAd reports it ready. Because each listener is a single static
 * field overwritten on every call, callbacks for an earlier request go to the most recently passed
 * listener.
 */
package com.velberia.plugin.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.welrevio.client.api.callback.IAdInitListener;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.config.KSAdConfig;
import com.welrevio.client.api.utils.SGLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

public class VunglePlugin {
	private static final String TAG = "VunglePlugin";
	/**
	 * Set only by initVungle and reused by the retry init calls in the load paths and in
	 * loadAdCallback.onError; null until initVungle passes its argument check.
	 */
	private static Context mContext;
	private static String mAppId;
	/**
	 * The last banner attached by showBannerAd; each new show replaces this reference, and
	 * destroyBanner acts only on it.
	 */
	private static VungleBanner banner;

	private static IAdInitListener mInitListener;
	private static IAdLoadListener loadListener;
	private static IAdShowListener showListener;

	public static void initVungle(Context context, String appId,
			IAdInitListener initListener) {
		if (context == null || TextUtils.isEmpty(appId)) {
			SGLog.e("initVungle: The context or appid can not be null");
			return;
		}
		mContext = context;
		mAppId = appId;
		mInitListener = initListener;
		// The application context is handed to the SDK, so it does not keep the activity that may
		// have been passed in.
		Vungle.init(appId, context.getApplicationContext(), initCallback);
	}

	private static boolean isInit() {
		return Vungle.isInitialized();
	}

	public static void loadBannerAd(String placementId,
			IAdLoadListener loadListener) {
		// The listener is stored before the init check, so it replaces the previous one even when
		// this call only starts initialization.
		VunglePlugin.loadListener = loadListener;
		if (isInit()) {
			Banners.loadBanner(placementId, AdConfig.AdSize.BANNER,
					loadAdCallback);
		} else {
			SGLog.e("loadBannerAd: vungle haven't init");
			try {
				// Initialization is started and nothing is loaded; initCallback does not resume
				// the load, so the caller must call again after onInitSuccess.
				Vungle.init(mAppId, mContext, initCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void showBannerAd(String placementId, ViewGroup p,
			IAdShowListener showListener) {
		// Returns silently when the placement is judged missing, leaving the stored listener
		// unchanged and firing no callback.
		if(AdPluginConfig.isUnitIdNull(placementId)){
			return;
		}
		VunglePlugin.showListener = showListener;
		// If no banner is ready this is only logged and the listener is not told, unlike showAd,
		// which reports a show failure.
		if (Banners.canPlayAd(placementId, AdConfig.AdSize.BANNER)) {
			banner = Banners.getBanner(placementId, AdConfig.AdSize.BANNER,
					playAdCallback);
			p.addView(banner);
		} else {
			SGLog.e("showBannerAd: the ad is not ready");
		}

	}

	public static void loadAd(String placementId, IAdLoadListener loadListener) {
		if(AdPluginConfig.isUnitIdNull(placementId)){
			return;
		}
		VunglePlugin.loadListener = loadListener;
		if (isInit()) {
			Vungle.loadAd(placementId, loadAdCallback);
		} else {
			SGLog.e("loadAd: not init yet,try again");
			try {
				Vungle.init(mAppId, mContext, initCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void showAd(String placementId, IAdShowListener showListener) {
		if(AdPluginConfig.isUnitIdNull(placementId)){
			return;
		}
		VunglePlugin.showListener = showListener;
		// When no ad is ready, the caller still gets a callback, as a show failure with a fixed
		// reason.
		if (Vungle.canPlayAd(placementId)) {
			Vungle.playAd(placementId, null, playAdCallback);

		} else {
			Log.e(TAG, "showAd: the ad is not ready");
			if (showListener != null) {
				showListener.onAdShowFailed(placementId, "Vungle",
						"the ad is not ready");
			}
		}

	}

	private AdConfig setAdConfig(KSAdConfig config) {
		AdConfig adConfig = new AdConfig();
		return adConfig;

	}

	public static void destroyBanner() {
		if (banner != null) {
			banner.destroyAd();
		}
	}

	/**
	 * The auto-cache notice is only logged and forwarded to no listener.
	 */
	private static InitCallback initCallback = new InitCallback() {
		@Override
		public void onSuccess() {
			SGLog.i("init onSuccess: ");
			if (mInitListener != null) {
				mInitListener.onInitSuccess();
			}
		}

		@Override
		public void onError(VungleException exception) {
			SGLog.e("init onError: " + exception.getExceptionCode()
					+ exception.getLocalizedMessage());
			if (mInitListener != null) {
				mInitListener.onInitFaiel(exception.getExceptionCode(),
						"Vungle");
			}
		}

		@Override
		public void onAutoCacheAdAvailable(String placementId) {
			SGLog.d("onAutoCacheAdAvailable: " + placementId);
		}
	};

	/**
	 * Shared by full-screen and banner loads; on success the load listener receives only the
	 * network name, not the placement id.
	 */
	private static LoadAdCallback loadAdCallback = new LoadAdCallback() {
		@Override
		public void onAdLoad(String placementId) {
			SGLog.i("onAdLoad: ");
			SGLog.d("onAdLoad :" + placementId);
			if (loadListener != null) {
				loadListener.onAdLoaded("Vungle");
			}
		}

		@Override
		public void onError(String placementId, VungleException exception) {
			SGLog.e("onError: " + exception.getExceptionCode());
			if (loadListener != null) {
				loadListener.onAdFailedToLoad(exception.getExceptionCode(),
						"Vungle");
			}

			// re-initialize the SDK on error code 9
			if (exception.getExceptionCode() == 9) {
				// The load listener has already been told of the failure at this point. The
				// re-init does not reload, so a new loadAd call is still needed.
				try {
					Vungle.init(mAppId, mContext, initCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * Shared by showAd and by banners from showBannerAd, so both report to the same showListener
	 * field.
	 */
	private static PlayAdCallback playAdCallback = new PlayAdCallback() {
		@Override
		public void onAdStart(String placementId) {
			SGLog.i("onAdStart: ");
			// Called before playing an ad.
			SGLog.d("vungle onAdStart :" + placementId);
			if (showListener != null) {
				showListener.onAdShown(placementId, "Vungle");
			}
		}

		@Override
		public void onAdEnd(String placementId, boolean playCompletely,
				boolean isCTAClicked) {
			SGLog.i("onAdEnd: ");
			SGLog.d("vungle onAdEnd :" + placementId);
			if (showListener != null) {
				// A reward is given when the ad played completely or its call-to-action was
				// clicked. onAdClosed fires whenever the ad ends.
				if (playCompletely || isCTAClicked) {
					showListener.onAdHadRewared(placementId, "Vungle", "");
				}
				showListener.onAdClosed(placementId, "Vungle");
				// The click is reported after the close. With playCompletely false and
				// isCTAClicked true, the listener gets reward, close, then click.
				if (isCTAClicked) {
					showListener.onAdClicked(placementId, "Vungle");
				}
			}

		}

		@Override
		public void onError(String placementId, VungleException exception) {
			SGLog.e("onError: " + exception.getExceptionCode() + " message :"
					+ exception.getLocalizedMessage());
			if (showListener != null) {
				// The reason string is the exception code followed directly by the message, with
				// no separator.
				showListener.onAdShowFailed(
						placementId,
						"Vungle",
						exception.getExceptionCode()
								+ exception.getLocalizedMessage());
			}
		}
	};

	/**
	 * Unlike showAd, this does not check whether the placement id is missing before asking the
	 * SDK.
	 */
	public static boolean isReady(String placementId) {
		return Vungle.canPlayAd(placementId);

	}

	public static boolean isBannerReady(String placementId) {
		return Banners.canPlayAd(placementId, AdConfig.AdSize.BANNER);
	}
}
