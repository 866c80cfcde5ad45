/*
 * Receives each stage of one ad's life: load or load failure, show or show failure, click, leaving
 * the app, close and reward. Every method receives the same slot and source pair, so an
 * implementer can key its state on both; reward also carries a type string.
 */
package com.welrevio.client.api.callback;

/**
 * 广告展示过程的回调，adId 为广告位，source 为广告来源
 */
public interface IAdShowListener {
    void onAdShowFailed(String adId, String source, String reason);

    void onAdShown(String adId, String source);

    void onAdLeftApplication(String adId, String source);

    void onAdClosed(String adId, String source);

    void onAdLoaded(String adId, String source);

    void onAdLoadFailed(String adId, String source, int errCode, String reason);

    void onAdClicked(String adId, String source);

    void onAdHadRewared(String adId, String source, String type);
}
