package com.velberia.shiyou.melvotor;

/**
 * The game's listener for one ad type: load, show and reward events of that type's ads.
 */
public interface IAdLoadListener {
    void onAdLoaded();

    void onAdFailedToLoad(String msg);

    void onAdOpened();

    void onAdLeaveApplication();

    void onAdClosed();

    void onAdFailedToShow(String msg);

    void onAdClicked();

    void onAdImpression();

    void onUserEarnedReward();
}
