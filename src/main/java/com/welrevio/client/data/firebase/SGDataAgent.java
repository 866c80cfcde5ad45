/*
 * Forwards game events from the SGDataMonitor callbacks to Firebase Analytics. onCreate calls
 * initFirebase, which keeps the Activity as context and fetches the FirebaseAnalytics instance
 * once. The event handlers read that shared field without a null check, so onCreate has to run
 * before them. Role and payment JSON strings are either turned whole into Bundles with JsonUtils
 * or picked apart with DataJsonUtils, and most handlers also write a tagged line through logInfo.
 * Many callbacks have empty bodies.
 */
package com.welrevio.client.data.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenredor.common.utils.DataJsonUtils;
import com.fenredor.common.utils.JsonUtils;
import com.welrevio.client.api.WELREVIO;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGDataMonitor;

import org.json.JSONObject;

public class SGDataAgent implements SGDataMonitor {

    /**
     * Fixed at 1 and passed as the times and power arguments when the four-argument mission
     * callbacks delegate to their six-argument overloads; in this class those overloads only log
     * or send LEVEL_UP and do not read the two values.
     */
    private final int doMisstionTimes = 1;//请自行管理该参数
    private final int roleCurrentPower = 1;//请自行管理该参数

    private Context mContext;
    /**
     * Null until initFirebase runs; every event handler dereferences it directly.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Keeps the first instance: a second call updates mContext but returns the same
     * FirebaseAnalytics object. Being public, it also lets callers obtain the instance for their
     * own logging.
     */
    public FirebaseAnalytics initFirebase(Activity context) {
        logInfo("initFirebase");
        mContext = context;
        if (mFirebaseAnalytics == null) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return mFirebaseAnalytics;
    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {

    }

    @Override
    public void onApplicationCreate(Context context) {

    }

    @Override
    public void onCreate(Activity activity) {
        // This is the only lifecycle hook here that does any work, and it is what makes
        // mFirebaseAnalytics non-null for the event callbacks that follow.
        initFirebase(activity);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onEnterGame(String roleInfo, String ext) {
        logInfo("onEnterGame", roleInfo);
        // Every key of the role JSON becomes a Bundle entry of the custom role_login event, so the
        // event parameters follow whatever fields the caller sends.
        Bundle bundle = JsonUtils.json2Bundle(roleInfo);
        mFirebaseAnalytics.logEvent("role_login", bundle);
    }

    @Override
    public void onVirtalCurrencyPurchase(String payInfo, int curVirCurrency, String ext) {

    }

    @Override
    public void onVirtalCurrencyPurchase(String payInfo, int curVirCurrency, String currencyName, String ext) {


    }

    @Override
    public void onVirtalCurrencyConsume(String payInfo, String itemName, int curVirCurrency, String ext) {

    }

    @Override
    public void onVirtualCurrencyConsume(String ext, int useType, String useName, int curVirCurrency, String itemName, int itemNum, String params) {
        // Maps the consume call to the predefined spend event: useName goes in as the currency
        // name and curVirCurrency as the value, while ext, useType, itemNum and params are not
        // sent.
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        bundle.putString("virtual_currency_name", useName);
        bundle.putLong("value", curVirCurrency);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }

    @Override
    public void onVirtualCurrencyPurchase(String roleInfo, int vcType, String vcName, int vcAmount, String remark) {

    }

    @Override
    public void onVirtualCurrencyReward(String roleInfo, int rewardType, String rewardName, int rewardCount, String amountOfTime, String pointDecimal, String ext) {

    }

    @Override
    public void onVirtualCurrencyReward(String payInfo, String virtualCurrency, int realCurrency, String ext) {

    }

    @Override
    public void onVirtualCurrencyReward(String roleInfo, String vcName, int vcAmount, String rewardModule, String remark) {

    }

    @Override
    public void onCreateRole(String ext, String newRoleName) {
        logInfo("onCreateRole", ext);
        // The ext JSON, not newRoleName, feeds the event, so the role name reaches Firebase only
        // if ext carries it.
        Bundle bundle = JsonUtils.json2Bundle(ext);
        mFirebaseAnalytics.logEvent("SubmitApplication", bundle);
    }

    @Override
    public void onRoleLevelUp(String roleInfo, String ext) {
        logInfo("onRoleLevelUp", roleInfo);

        Bundle bundle = new Bundle();
        // An empty roleInfo still logs LEVEL_UP, just with an empty Bundle.
        if (!TextUtils.isEmpty(roleInfo)) {
            String roleId = DataJsonUtils.getRoleId(roleInfo);
            String roleUpLevelStr = DataJsonUtils.getRoleUpLevel(roleInfo);
            bundle.putString(FirebaseAnalytics.Param.CHARACTER, roleId);
            // The level text must parse as a decimal long, e.g. "12" gives 12L; a non-numeric or
            // null value makes Long.valueOf throw NumberFormatException, which this method does
            // not catch.
            bundle.putLong(FirebaseAnalytics.Param.LEVEL, Long.valueOf(roleUpLevelStr));
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }

    @Override
    public void onMissionBegin(String roleInfo, String missionId, String missionName, String ext) {
        // Delegates with the fixed field values 1 and 1 for times and power.
        onMissionBegin(roleInfo, missionId, missionName, doMisstionTimes, roleCurrentPower, ext);
    }

    @Override
    public void onMissionSuccess(String roleInfo, String missionId, String missionName, String ext) {
        onMissionSuccess(roleInfo, missionId, missionName, doMisstionTimes, roleCurrentPower, ext);
    }

    @Override
    public void onMissionFail(String roleInfo, String missionId, String missionName, String ext) {
        onMissionFail(roleInfo, missionId, missionName, doMisstionTimes, roleCurrentPower, ext);
    }

    @Override
    public void onGameLoadConfig() {

    }

    @Override
    public void onGameLoadResource() {

    }

    @Override
    public void onEvent(String roleInfo, final String eventId, final String eventName, final int eventIndex, final JSONObject jsonObjectP) {
        try {
            // Wraps name, index and body into one JSON object under eventDesc, eventVal and
            // eventBody, then converts that object to the Bundle sent with the event.
            Bundle bundle = JsonUtils.getBundle(DataJsonUtils.buildJSONObjects("eventDesc", eventName, "eventVal", eventIndex, "eventBody", jsonObjectP));
            // map known event ids to Firebase's predefined event names
            String event_name = eventId;
            // Matching is by suffix, so "guide_tutorialBegin" becomes TUTORIAL_BEGIN; an id
            // matching none of the three keeps its own text as the event name. A null eventId
            // throws here and ends in the catch below, so that event is dropped.
            if (eventId.endsWith("tutorialBegin")) {
                event_name = FirebaseAnalytics.Event.TUTORIAL_BEGIN;
            } else if (eventId.endsWith("tutorialComplete")) {
                event_name = FirebaseAnalytics.Event.TUTORIAL_COMPLETE;
            } else if (eventId.endsWith("joinGroup")) {
                event_name = FirebaseAnalytics.Event.JOIN_GROUP;
            }
            mFirebaseAnalytics.logEvent(event_name, bundle);
        } catch (Exception e) {
            // Any failure while building or sending is only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    @Override
    public void onPublicFunCodeUse(String ext, String level, String vipLevel, String emblemLevel, String pet) {

    }

    @Override
    public void onPrivateFunCodeUse(String ext, String level, String vipLevel, String emblemLevel, String pet) {

    }

    @Override
    public void doExit() {

    }

    @Override
    public void onPayFinish(String payInfo) {
        logInfo("onPayFinish", payInfo);
        // The channel check ignores case, so "SGOVERSEAS" also skips the Purchase event; any other
        // channel, or a null channel id, gets the payment JSON sent as Bundle parameters.
        if (!"sgoverseas".equalsIgnoreCase(WELREVIO.getInstance().getChannelId())) {
            Bundle bundle = JsonUtils.json2Bundle(payInfo);
            mFirebaseAnalytics.logEvent("Purchase", bundle);
        }
    }

    @Override
    public void onMissionBegin(String roleInfo, String missionId, String missionName, int doMisstionTimes, int roleCurrentPower, String ext) {
        // Only logged; no Firebase event is sent for mission start or failure.
        logInfo("onMissionBegin", roleInfo, missionId, missionName);
    }

    @Override
    public void onMissionSuccess(String roleInfo, String missionId, String missionName, int doMisstionTimes, int roleCurrentPower, String ext) {
        logInfo("onMissionSuccess", roleInfo, missionId, missionName);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(roleInfo)) {
            bundle.putString(FirebaseAnalytics.Param.CHARACTER, DataJsonUtils.getRoleId(roleInfo));
            // Mission success is reported as LEVEL_UP with the mission name as a string LEVEL,
            // whereas onRoleLevelUp puts LEVEL as a long.
            bundle.putString(FirebaseAnalytics.Param.LEVEL, missionName);
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);

    }

    @Override
    public void onMissionFail(String roleInfo, String missionId, String missionName, int doMisstionTimes, int roleCurrentPower, String ext) {
        logInfo("onMissionFail", roleInfo, missionId, missionName);
    }

    @Override
    public void onNewUserMission(String roleInfo) {
        logInfo("onNewUserMission", roleInfo);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(roleInfo)) {
            bundle.putString(FirebaseAnalytics.Param.CHARACTER, DataJsonUtils.getRoleId(roleInfo));
        }
        // Sent even when roleInfo is empty, then without the CHARACTER parameter.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
    }

    @Override
    public void login(Activity activity, String loginSucessJson) {

    }

    @Override
    public void logout(Activity activity, String roleInfo) {

    }

    @Override
    public void onLoginFail(int errorCode, String errorDec, String ext) {

    }

    @Override
    public void onLoginCancel(int i, String s) {

    }

    @Override
    public void onLoginSuccess(int i, String s) {

    }

    @Override
    public void onLogoutFinish(int i, String s) {

    }

    @Override
    public void onInitSuccess(int i, String s, String s1) {

    }

    @Override
    public void onInitFail(int i, String s, String s1) {

    }

    @Override
    public void addCommonAttribute(String attrkey, String attrVulue) {

    }

    @Override
    public void onPay(Activity activity, String payInfo, String extra) {

    }

    @Override
    public void onPayOthers(String payInfo, String extra) {

    }

    @Override
    public void onPayCancel(String payInfo, String extra) {

    }

    @Override
    public void onPayFail(String payInfo, String extra) {

    }

    @Override
    public void onPayProgress(String payInfo, String extra) {

    }

    @Override
    public void onPaySuccess(String payInfo, String extra) {

    }

    @Override
    public void onNoChannelExiter() {

    }

    @Override
    public void onOpenAnnouncement() {

    }

    @Override
    public void onCloseAnnouncement() {

    }


    private void logInfo(String... msgs) {
        // For example, logInfo("onEnterGame", "{}") writes "SGDataAgent--->firedata--->
        // onEnterGame---> {}".
        SGLog.i("SGDataAgent--->firedata---> " + TextUtils.join("---> ", msgs));
    }

    @Override
    public void setPingServer(String pingServer) {

    }

}
