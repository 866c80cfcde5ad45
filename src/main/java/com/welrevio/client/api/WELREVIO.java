/*
 * Every public method passes its arguments unchanged to the project fetched at construction and
 * returns whatever that returns. The class keeps no state beyond that reference. The lifecycle
 * methods mirror Application and Activity callbacks. Account, pay, role-event, mission,
 * virtual-currency and ad calls follow the same pattern.
 */
package com.welrevio.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.UserCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.RoleInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * The SDK's entry for the game and the application: one instance that hands every call to the
 * project (SGJuHeProject), which fans it out to the channels, data agents and ads.
 */
public class WELREVIO {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking;
     * building it also fetches the project.
     */
    private static final WELREVIO sInstance = new WELREVIO();
    /**
     * Fixed once: whatever SGJuHeProject.getInstance returns at construction is used for the whole
     * life of this instance.
     */
    private final Project mProject = SGJuHeProject.getInstance();

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private WELREVIO() {
    }

    public static WELREVIO getInstance() {
        return sInstance;
    }

    /**
     * No arguments are checked here; a null context reaches the project as is.
     */
    public void onApplicationAttachBaseContext(Context context) {
        mProject.onApplicationAttachBaseContext(context);
    }

    public void onApplicationCreate(Context context) {
        mProject.onApplicationCreate(context);
    }

    public void onApplicationTerminate(Context context) {
        mProject.onApplicationTerminate(context);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mProject.onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        mProject.onStart(activity);
    }

    public void onRestart(Activity activity) {
        mProject.onRestart(activity);
    }

    public void onResume(Activity activity) {
        mProject.onResume(activity);
    }

    public void onPause(Activity activity) {
        mProject.onPause(activity);
    }

    public void onStop(Activity activity) {
        mProject.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mProject.onDestroy(activity);
    }

    public void onBackPressed(Activity activity) {
        mProject.onBackPressed(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mProject.onNewIntent(activity, intent);
    }

    /**
     * This class forwards only the void form, so the calling activity learns nothing about whether
     * a channel handled the result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mProject.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mProject.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mProject.onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        mProject.onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        mProject.onRestoreInstanceState(activity, savedInstanceState);
    }

    public void setUserCallBack(UserCallBack callBack) {
        mProject.setUserCallBack(callBack);
    }

    /**
     * Login, logout, switch and bind each take only the activity and a params text; their results
     * are not returned from these methods.
     */
    public void login(Activity activity, String params) {
        mProject.login(activity, params);
    }

    public void logout(Activity activity, String params) {
        mProject.logout(activity, params);
    }

    public void switchAccount(Activity activity, String params) {
        mProject.switchAccount(activity, params);
    }

    public void bindAccount(Activity activity, String params) {
        mProject.bindAccount(activity, params);
    }

    /**
     * Exit and pay carry their own callback on each call, unlike the four account calls above.
     */
    public void exit(Activity activity, ExitCallBack callBack, String params) {
        mProject.exit(activity, callBack, params);
    }

    public void releaseResource(Activity activity, String params) {
        mProject.releaseResource(activity, params);
    }

    public void openWebActivity(Activity activity, String type, String params) {
        mProject.openWebActivity(activity, type, params);
    }

    /**
     * Read from the project on every call; nothing is cached here.
     */
    public String getChannelId() {
        return mProject.getChannelId();
    }

    public void pay(Activity activity, PayInfo payInfo, PayCallBack callBack) {
        mProject.pay(activity, payInfo, callBack);
    }

    /**
     * Takes the same PayInfo type as pay, but no callback.
     */
    public void onPayFinish(PayInfo payInfo) {
        mProject.onPayFinish(payInfo);
    }

    public void onCreateRole(RoleInfo roleInfo) {
        mProject.onCreateRole(roleInfo);
    }

    public void onRoleLevelup(RoleInfo roleInfo) {
        mProject.onRoleLevelup(roleInfo);
    }

    public void onEnterGame(RoleInfo roleInfo) {
        mProject.onEnterGame(roleInfo);
    }

    public void onNewUserMission(RoleInfo roleInfo) {
        mProject.onNewUserMission(roleInfo);
    }

    /**
     * The extras object is passed on as the same reference, so changes the caller makes afterwards
     * are seen by whoever keeps it.
     */
    public void onEvent(RoleInfo roleInfo, String eventId, String eventName, int eventValue, JSONObject extras) {
        mProject.onEvent(roleInfo, eventId, eventName, eventValue, extras);
    }

    /**
     * The three mission methods share one signature and differ only in which project method they
     * call.
     */
    public void onMissionBegin(RoleInfo roleInfo, String missionId, String missionName, int type, int difficulty, String customParams) {
        mProject.onMissionBegin(roleInfo, missionId, missionName, type, difficulty, customParams);
    }

    public void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionName, int type, int difficulty, String customParams) {
        mProject.onMissionSuccess(roleInfo, missionId, missionName, type, difficulty, customParams);
    }

    public void onMissionFail(RoleInfo roleInfo, String missionId, String missionName, int type, int difficulty, String customParams) {
        mProject.onMissionFail(roleInfo, missionId, missionName, type, difficulty, customParams);
    }

    /**
     * The three virtual-currency methods differ in their tail. Purchase adds a trade number.
     * Reward adds where the currency came from, plus a trade number. Consume names the item, its
     * count and its type.
     */
    public void onVirtualCurrencyPurchase(RoleInfo roleInfo, int amount, String currencyType, int currencyTotal, String gameTradeNo) {
        mProject.onVirtualCurrencyPurchase(roleInfo, amount, currencyType, currencyTotal, gameTradeNo);
    }

    public void onVirtualCurrencyReward(RoleInfo roleInfo, int amount, String currencyType, int currencyTotal, String gainChannel, String gainChannelType, String gameTradeNo) {
        mProject.onVirtualCurrencyReward(roleInfo, amount, currencyType, currencyTotal, gainChannel, gainChannelType, gameTradeNo);
    }

    public void onVirtualCurrencyConsume(RoleInfo roleInfo, int amount, String currencyType, int currencyTotal, String itemName, int itemNum, String itemType) {
        mProject.onVirtualCurrencyConsume(roleInfo, amount, currencyType, currencyTotal, itemName, itemNum, itemType);
    }

    /**
     * The list is handed on as the same reference.
     */
    public void setDevice(List<String> devices) {
        mProject.setDevice(devices);
    }

    public void setIntersitalAdCallback(IAdShowListener listener) {
        mProject.setIntersitalAdCallback(listener);
    }

    public void loadIntersitalAd(Context context, String sgAdsSpot) {
        mProject.loadIntersitalAd(context, sgAdsSpot);
    }

    /**
     * Only the context-free show form is offered here; ISGAd also declares one that takes a
     * context.
     */
    public void showIntersitalAd(String sgAdsSpot) {
        mProject.showIntersitalAd(sgAdsSpot);
    }

    /**
     * The varargs array is passed on as one array. For example, isIntersitalAdReady("a","b") gives
     * the project a two-element array, and a call with no arguments gives it an empty one.
     */
    public boolean isIntersitalAdReady(Object... params) {
        return mProject.isIntersitalAdReady(params);
    }

    public void setRewardAdCallback(IAdShowListener listener) {
        mProject.setRewardAdCallback(listener);
    }

    public void loadRewardAd(Context context, String sgAdsSpot) {
        mProject.loadRewardAd(context, sgAdsSpot);
    }

    public void showRewardAd(Context context, String sgAdsSpot) {
        mProject.showRewardAd(context, sgAdsSpot);
    }

    public boolean isRewardAdReady(Object... params) {
        return mProject.isRewardAdReady(params);
    }

    public void setBannerAdCallback(IAdShowListener listener) {
        mProject.setBannerAdCallback(listener);
    }

    public void loadBannerAd(Activity activity, String sgAdsSpot) {
        mProject.loadBannerAd(activity, sgAdsSpot);
    }

    /**
     * The int position and the container go to the project unchanged; what the position means is
     * decided there.
     */
    public void showBannerAd(Activity activity, String sgAdsSpot, int position, ViewGroup container) {
        mProject.showBannerAd(activity, sgAdsSpot, position, container);
    }

    /**
     * Only the spot-only form of hideBanner is offered here.
     */
    public void hideBanner(String sgAdsSpot) {
        mProject.hideBanner(sgAdsSpot);
    }

    public boolean isBannerAdReady(Object... params) {
        return mProject.isBannerAdReady(params);
    }
}
