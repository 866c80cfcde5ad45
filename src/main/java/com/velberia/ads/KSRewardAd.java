/*
 * Routes rewarded-ad calls to whichever ad network RewardConfig selects, through one shared
 * instance. Each call first maps the caller's ad id to a network unit id with
 * RewardConfig.getUnitId and returns early when that mapping is empty. setRewardCallback should
 * run before showAd, because showAd hands the stored show listener to the network and reports an
 * empty unit id through it. isReady and loadAd need no earlier call.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velberia.ads.inner.RewardConfig;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;

public class KSRewardAd {

    /**
     * Show listener stored by setRewardCallback and passed to each network at show time. It stays
     * null until then, so an unmapped id in showAd is reported to no one.
     */
    private IAdShowListener mShowListener;

    private KSRewardAd(){
    }

    /**
     * Holder-class singleton: the instance is built when SingleHelper is first touched, and JVM
     * class initialization runs that once even across threads.
     */
    public static KSRewardAd getInstance(){
        return SingleHelper.INSTANCE;
    }

    void setRewardCallback(IAdShowListener listener){
        mShowListener = listener;
        // Admob gets the listener here, at registration time, because its showRewardedAd call
        // takes no listener.
        AdmobPluginApi.getInstance().setRewardAdShowListener(mShowListener);
    }

    /**
     * Only the first network flag that is true is asked. IronSource and Facebook check readiness
     * without the unit id. An unmapped id, or no flag set, gives false.
     */
    boolean isReady(String adId){
        String finalAdId = RewardConfig.getUnitId(adId);

        if(TextUtils.isEmpty(finalAdId)){
            return false;
        }

        if(RewardConfig.isAdmob()){
            return AdmobPluginApi.getInstance().isRewardedReady(finalAdId);
        } else if(RewardConfig.isVungle()){
            return VungleApi.getInstance().isAdReady(finalAdId);
        } else if(RewardConfig.isIronSource()){
            return IronSourceApi.getInstance().isRewardReady();
        } else if(RewardConfig.isUnityAds()){
            return UnityAdsApi.getInstance().isReady(finalAdId);
        } else if(RewardConfig.isFbAd()){
            return FbAudienceApi.getInstance().isRewardedReady();
        } else if(RewardConfig.isApplovin()){
            return ApplovinPluginApi.getInstance().isRewardAdReady(finalAdId);
        }

        return false;
    }

    void loadAd(Context context, String adid, IAdLoadListener listener){
        String finalAdid = RewardConfig.getUnitId(adid);
        if(TextUtils.isEmpty(finalAdid)){
            if(listener != null){
                // Fails at once with code -100001, so a non-null listener still gets a load result
                // when the id has no unit mapping.
                listener.onAdFailedToLoad(-100001, "unknow");
            }
            return ;
        }

        if(RewardConfig.isAdmob()){
            AdmobPluginApi.getInstance().loadRewardedAd(context, finalAdid, listener);
        } if(RewardConfig.isVungle()){
            VungleApi.getInstance().loadRewardAd(finalAdid, listener);
        } if(RewardConfig.isIronSource()){
            IronSourceApi.getInstance().loadRewarAd(listener);
        } if(RewardConfig.isUnityAds()){
            UnityAdsApi.getInstance().loadRewardAd(finalAdid, listener);
        } if(RewardConfig.isFbAd()){
            // facebook rewaredad need set in show
            FbAudienceApi.getInstance().loadRewardAd(context, finalAdid);
        }
        if(RewardConfig.isApplovin()){
            ApplovinPluginApi.getInstance().loadRewardAd(context, finalAdid, listener);
        }
    }

    void showAd(Context activity, String adid){
        String finalAdid = RewardConfig.getUnitId(adid);
        if(TextUtils.isEmpty(finalAdid)){
            if(mShowListener != null){
                // Reports the caller's original id, since the mapped one is empty.
                mShowListener.onAdShowFailed(adid, "unkonw", "finalUnitId is null");
            }

            return ;
        }

        if(RewardConfig.isAdmob()){
            AdmobPluginApi.getInstance().showRewardedAd(activity, finalAdid);
        } if(RewardConfig.isVungle()){
            VungleApi.getInstance().showRewardAd(finalAdid, mShowListener);
        } if(RewardConfig.isIronSource()){
            IronSourceApi.getInstance().showReward(finalAdid, mShowListener);
        } if(RewardConfig.isUnityAds()){
            // The show listener must be registered again here because UnityAdsApi.loadRewardAd
            // replaced the plugin's listener with one that only relays load results. Without this,
            // show, close and reward events after a load would not reach mShowListener.
            UnityAdsApi.getInstance().setAdListiner(mShowListener);
            // The cast requires the Context passed in to be an Activity; any other Context throws
            // ClassCastException here.
            UnityAdsApi.getInstance().showAd((Activity) activity, finalAdid);
        } if(RewardConfig.isFbAd()){
            FbAudienceApi.getInstance().setRewaredCallback(mShowListener);
            FbAudienceApi.getInstance().showRewardAd();
        }
        if(RewardConfig.isApplovin()){
            ApplovinPluginApi.getInstance().showRewardAd(activity, mShowListener);
        }
    }

    private static class SingleHelper {
        private static KSRewardAd INSTANCE = new KSRewardAd();
    }
}
