/*
 * Wraps the Unity Ads static API for full-screen ads and banners, keeping the activity, game id,
 * listeners and banner view in static fields shared by the whole process. init stores its
 * arguments, starts the SDK and registers the single iUnityAdsListener, which turns SDK events
 * into calls on whatever IAdShowListener setAdListiner last stored. For banners, loadBanner
 * installs a fresh banner listener and requests a banner. The loaded view is cached in
 * mBannerView, and showBannerAd later attaches it to a container.
 */
package com.velberia.plugin.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.utils.SGLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

//unity的广告插件
public class UnityAdsPlugin {
	private static final String TAG = "UnityAdsPlugin";

	/**
	 * Kept so that loadAd and the INTERNAL_ERROR branch of onUnityAdsError can re-run init with
	 * the same arguments. Until init passes its argument check these are null, so such a retry
	 * only logs and returns.
	 */
	private static Activity mActivity;
	private static String mGameId;

	private static IAdShowListener mAdListiner;
	private static IAdShowListener mAdBannerListiner;

	/**
	 * Set by the banner listener when a banner loads and cleared when it unloads; showBannerAd
	 * refuses to attach anything while it is null.
	 */
	private static View mBannerView;

	/**
	 * A null activity or empty gameId logs an error and returns, leaving any previously stored
	 * values in place.
	 */
	public static void init(Activity activity, String gameId) {
		if (activity == null || TextUtils.isEmpty(gameId)) {

			SGLog.e("The context or gameId can't be null");
			return;
		}
		mActivity = activity;
		mGameId = gameId;
		UnityAds.initialize(activity, gameId);
		UnityAds.addListener(iUnityAdsListener);
	}

	private static boolean isInit() {
		return UnityAds.isInitialized();
	}

	/**
	 * 激励视频广告是否准备好
	 */
	public static boolean isReady(String placementId) {
		// A null or empty placement falls back to the no-argument overload rather than failing.
		if (TextUtils.isEmpty(placementId)) {
			return UnityAds.isReady();
		}

		return UnityAds.isReady(placementId);
	}

	public static void loadAd(String placementId) {
		// When the SDK is not initialized, only init runs and no load is requested, so the caller
		// must call loadAd again once initialization finishes.
		if (isInit()) {
			UnityAds.load(placementId);
		} else {
			init(mActivity, mGameId);
		}

	}

	public static void showAd(Activity activity, String placementId) {

		// Exceptions from show are printed and swallowed, so the caller gets no failure from this
		// method; failures reach it only through onUnityAdsError.
		try {
			if (TextUtils.isEmpty(placementId)) {
				UnityAds.show(activity);
			} else {
				UnityAds.show(activity, placementId);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void setAdListiner(IAdShowListener adListiner){
		mAdListiner = adListiner;
	}

	public static void loadBanner(Activity activity,  String placementId) {
		try {
			
			// A new banner listener is installed before every load, so it uses whatever
			// mAdBannerListiner holds at this moment.
			setBannerListiner(mAdBannerListiner);
			UnityBanners.loadBanner(activity,placementId);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Only exact TOP or BOTTOM values change the position. A combined value such as
	 * TOP|CENTER_HORIZONTAL (0x31, not 0x30) matches neither branch and leaves the position
	 * unchanged.
	 */
	public static void setBannerPosition(int gravity){
		if (gravity == Gravity.TOP) {
			UnityBanners.setBannerPosition(BannerPosition.TOP_CENTER);
		} else if (gravity == Gravity.BOTTOM) {
			UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
		}
	}

	public static void showBannerAd(ViewGroup p) {
		if (mBannerView == null) {
			SGLog.e("Unityads banner is not ready.");
			return;
		}
		// The view is detached from its old parent first, because addView throws
		// IllegalStateException for a view that already has a parent.
		if (mBannerView.getParent() instanceof ViewGroup) {
			((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
		}
		p.addView(mBannerView);

	}

	/**
	 * mBannerView is not cleared here; it becomes null only if the SDK later reports
	 * onUnityBannerUnloaded.
	 */
	public static void hideBanner() {
		UnityBanners.destroy();
	}

	private static IUnityAdsListener iUnityAdsListener = new IUnityAdsListener() {

		@Override
		public void onUnityAdsReady(String placementId) {
			SGLog.i("onUnityAdsReady");
			SGLog.e("onUnityAdsReady" + placementId);
			if (mAdListiner != null) {
				mAdListiner.onAdLoaded(placementId, "UnityAds");
			}
		}

		@Override
		public void onUnityAdsStart(String placementId) {
			SGLog.i("onUnityAdsStart");
			SGLog.e("onUnityAdsStart" + placementId);
			if (mAdListiner != null) {
				mAdListiner.onAdShown(placementId, "UnityAds");
			}
		}

		/**
		 * 播放完触发，只有 COMPLETED 才发放奖励
		 */
		@Override
		public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
			SGLog.i("onUnityAdsFinish" + state);
			SGLog.e("onUnityAdsFinish" + placementId + " state:" + state);
			// Only COMPLETED reaches the listener, as a reward. SKIPPED and ERROR are only logged,
			// and no close event is forwarded for any state.
			if (state == UnityAds.FinishState.COMPLETED) {
				// Reward the user for watching the ad to completion.
				if (mAdListiner != null) {
					mAdListiner.onAdHadRewared(placementId, "UnityAds", "");
				}

			} else if (state == UnityAds.FinishState.SKIPPED) {
				SGLog.i("The user hadn't skipped video.");
			} else if (state == UnityAds.FinishState.ERROR) {
				// Log an error.
				SGLog.e("The play error.");
			}
		}

		/**
		 * INTERNAL_ERROR 时重新初始化，SHOW_ERROR 报告播放失败，其余报告加载失败
		 */
		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError e, String message) {
			SGLog.i("onUnityAdsError" + e);
			SGLog.e("onUnityAdsError" + message);
			try {
				// NOT_INITIALIZED is only logged. SHOW_ERROR is reported as a show failure with
				// the SDK message in the placement slot, and every other code is reported as a
				// load failure carrying its ordinal and name.
				if (e == UnityAds.UnityAdsError.INTERNAL_ERROR) {
					init(mActivity, mGameId);
				} else if (e == UnityAds.UnityAdsError.NOT_INITIALIZED) {
					SGLog.e("Hadn't initialized");
				} else if (e == UnityAds.UnityAdsError.SHOW_ERROR) {
					SGLog.e("show failed.");
					if (mAdListiner != null) {
						mAdListiner.onAdShowFailed(message, "UnityAds", e.name());
					}
				}else{
					if (mAdListiner != null) {
						mAdListiner.onAdLoadFailed(message, "UnityAds", e.ordinal(), e.name());
					}
					
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	};
    
    /**
     * Each callback forwards with the network name "UnityAds". An unload clears the cached view
     * and is reported as a load failure with code -1, and an error is reported as a show failure
     * with "unknow" in the id slot and the SDK string as the reason.
     */
    private static void setBannerListiner(final IAdShowListener showListener){
    	UnityBanners.setBannerListener(new IUnityBannerListener() {
            @Override
            public void onUnityBannerLoaded(String s, View view) {
                mBannerView = view;
				if (showListener!=null) {
					showListener.onAdLoaded(s, "UnityAds");
				}
            }

            @Override
            public void onUnityBannerUnloaded(String s) {
                mBannerView = null;
				if (showListener!=null) {
					showListener.onAdLoadFailed(s, "UnityAds", -1, "onUnityBannerUnloaded");
				}
            }

            @Override
            public void onUnityBannerShow(String s) {
				if (showListener!=null) {
					showListener.onAdShown(s, "UnityAds");
				}
            }

            @Override
            public void onUnityBannerClick(String s) {
				if (showListener!=null) {
					showListener.onAdClicked(s, "UnityAds");
				}
            }

            @Override
            public void onUnityBannerHide(String s) {
                /* no-op */
            }

            @Override
            public void onUnityBannerError(String s) {
				if (showListener!=null) {
					showListener.onAdShowFailed("unknow", "UnityAds", s);
				}
            }
        });
    }
}
