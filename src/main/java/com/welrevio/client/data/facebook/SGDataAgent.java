/*
 * Reports game and payment events to Facebook App Events as one implementation of the
 * SGDataMonitor callback interface. onApplicationCreate stores the application context in mContext
 * and, when SGInfo.isDebug() is true, turns on Facebook SDK debug logging. Every reporting method
 * then gets a fresh AppEventsLogger from mContext through getLogger, so each depends on that call
 * having happened first. Role, level, mission, tutorial, custom and purchase callbacks convert
 * their JSON strings into Bundles and log them under fixed or derived event names, while most
 * other callbacks are empty. Four-argument mission overloads forward to six-argument ones with 1
 * for both int arguments, and among those only onMissionSuccess sends an event.
 */
package com.welrevio.client.data.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.fenredor.common.utils.DataJsonUtils;
import com.fenredor.common.utils.JsonUtils;
import com.fenredor.common.utils.SGLog;
import com.welrevio.client.api.WELREVIO;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.inner.SGDataMonitor;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SGDataAgent implements SGDataMonitor {
    /**
     * Set once in onApplicationCreate; getLogger reads it for every event.
     */
    private Context mContext;

    /**
     * Builds a new logger on each call rather than caching one, so each event uses whatever
     * mContext holds at that moment.
     */
    private AppEventsLogger getLogger() {
        return AppEventsLogger.newLogger(mContext);
    }

    @Override
    public void onApplicationCreate(Context applicationContext) {

        mContext = applicationContext;

        // Debug mode and the APP_EVENTS logging behavior are enabled only when SGInfo reports
        // debug; otherwise the SDK's logging settings are left unchanged.
        if (SGInfo.isDebug()) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {

    }

    /**
     * The activity lifecycle, server, init, login, logout, payment-progress, exit, announcement
     * and loading callbacks from here down are empty for this agent.
     */
    @Override
    public void onCreate(Activity activity) {}

    @Override
    public void onRestart(Activity activity) {}

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    @Override
    public void onNewIntent(Activity activity, Intent intent) {}

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setPingServer(String ip) {

    }

    /**
     * {@inheritDoc}
     * <p>
     * sdk initialization success callback
     * 
     * @param index
     * @param desc
     * @param msg
     */
    @Override
    public void onInitSuccess(int index, String desc, String msg) {}

    /**
     * {@inheritDoc}
     * <p>
     * sdk initialization failure callback
     * 
     * @param index
     * @param desc
     * @param msg
     */
    @Override
    public void onInitFail(int index, String desc, String msg) {}

    @Override
    public void login(Activity activity, String roleId) {

    }

    /**
     * {@inheritDoc}
     * <p>
     * sdk login success callback
     * 
     * @param index
     * @param msg
     */
    @Override
    public void onLoginSuccess(int index, String msg) {}

    /**
     * {@inheritDoc}
     * <p>
     * sdk login failure callback
     * 
     * @param index
     * @param desc
     * @param msg
     */
    @Override
    public void onLoginFail(int index, String desc, String msg) {}

    /**
     * {@inheritDoc}
     * <p>
     * call back when user cancels sdk login
     * 
     * @param index
     * @param msg
     */
    @Override
    public void onLoginCancel(int index, String msg) {}

    @Override
    public void logout(Activity activity, String roleId) {

    }

    /**
     * {@inheritDoc}
     * <p>
     * logoutFinish
     * 
     * @param index
     * @param msg
     */
    @Override
    public void onLogoutFinish(int index, String msg) {}

    @Override
    public void onPay(Activity activity, String msg, String payInfo) {

    }

    /**
     * {@inheritDoc}
     * <p>
     * 支付中回调
     * 
     * @param payMsg
     * @param msg
     */
    @Override
    public void onPayProgress(String payMsg, String msg) {}

    /**
     * {@inheritDoc}
     * <p>
     * 支付成功回调
     * 
     * @param payMsg
     * @param msg
     */
    @Override
    public void onPaySuccess(String payMsg, String msg) {}

    /**
     * {@inheritDoc}
     * <p>
     * pay fail callback
     * 
     * @param payMsg
     * @param msg
     */
    @Override
    public void onPayFail(String payMsg, String msg) {}

    /**
     * {@inheritDoc}
     * <p>
     * pay cancellation callback
     * 
     * @param payMsg
     * @param msg
     */
    @Override
    public void onPayCancel(String payMsg, String msg) {}

    /**
     * {@inheritDoc}
     * <p>
     * pay other callback
     * 
     * @param payMsg
     * @param msg
     */
    @Override
    public void onPayOthers(String payMsg, String msg) {}

    @Override
    public void doExit() {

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

    @Override
    public void onGameLoadConfig() {}

    @Override
    public void onGameLoadResource() {}

    /**
     * {@inheritDoc}
     * <p>
     * submit role info after user enters game
     * 
     * @param roleInfo
     *            role info
     * @param msg
     */
    @Override
    public void onEnterGame(String roleInfo, String msg) {
        logInfo("onEnterGame", roleInfo);

        // The full roleInfo JSON becomes the parameters of fb_role_login; onCreateRole below does
        // the same under SubmitApplication.
        Bundle parameters = JsonUtils.json2Bundle(roleInfo);
        getLogger().logEvent("fb_role_login", parameters);
    }

    /**
     * {@inheritDoc}
     * <p>
     * submit the information of newly created role
     * 
     * @param roleInfo
     *            role info
     * @param msg
     */
    @Override
    public void onCreateRole(String roleInfo, String msg) {
        logInfo("onCreateRole", roleInfo);

        Bundle parameters = JsonUtils.json2Bundle(roleInfo);
        getLogger().logEvent("SubmitApplication", parameters);
    }

    /**
     * {@inheritDoc}
     * <p>
     * submit role information after role upgrade
     * 
     * @param roleInfo
     *            role info
     * @param msg
     */
    @Override
    public void onRoleLevelUp(String roleInfo, String msg) {
        logInfo("onRoleLevelUp", roleInfo);
        // Empty roleInfo is skipped without an event. Otherwise the level is logged as the event's
        // value to sum, e.g. "7" gives fb_role_levelup with 7.0. A level that is not an integer
        // string makes Integer.valueOf throw NumberFormatException, which this method does not
        // catch.
        if (!TextUtils.isEmpty(roleInfo)) {
            String level = DataJsonUtils.getRoleUpLevel(roleInfo);
            getLogger().logEvent("fb_role_levelup", Integer.valueOf(level).intValue());
        }
    }

    @Override
    public void onMissionBegin(String roleId, String currentLevel, String currentNextLevel,
            String upgradeDetail) {
        logInfo("onMissionBegin", roleId);
        // Forwards by position with both server ids fixed at 1; the six-argument overload only
        // logs again, so this call produces two log lines and no event.
        onMissionBegin(roleId, currentLevel, currentNextLevel, 1, 1, upgradeDetail);

    }

    @Override
    public void onMissionSuccess(String roleId, String newLevel, String oldLevel,
            String upgradeDetail) {
        logInfo("onMissionSuccess", roleId);
        // Both this overload and the six-argument one log, and the latter sends
        // fb_mobile_level_achieved with the third argument as fb_level.
        onMissionSuccess(roleId, newLevel, oldLevel, 1, 1, upgradeDetail);
    }

    @Override
    public void onMissionFail(String roleId, String currentLevel, String currentNextLevel,
            String upgradeDetail) {
        // Unlike the other two four-argument forms, this one does not log itself; the six-argument
        // overload logs once and sends nothing.
        onMissionFail(roleId, currentLevel, currentNextLevel, 1, 1, upgradeDetail);
    }

    /**
     * Facebook event names this agent maps to; onEvent and onNewUserMission share the tutorial
     * one, and onMissionSuccess uses the level one.
     */
    private static final String EVENT_NAME_FB_MOBILE_TUTORIAL_COMPLETION =
            "fb_mobile_tutorial_completion";
    private static final String EVENT_NAME_FB_MOBILE_SPENT_CREDITS = "fb_mobile_spent_credits";
    private static final String EVENT_NAME_FB_MOBILE_LEVEL_ACHIEVED = "fb_mobile_level_achieved";

    @Override
    public void onEvent(String roleId, String leven, String missionText, int missionPart,
            JSONObject upgradeDetail) {
        try {
            logInfo("onEvent", leven, roleId);

            // The Bundle carries missionText as eventDesc, missionPart as eventVal and
            // upgradeDetail as eventBody; roleId is only logged.
            Bundle jsonParams = JsonUtils.getBundle(DataJsonUtils.buildJSONObjects("eventDesc",
                    missionText, "eventVal", missionPart, "eventBody", upgradeDetail));
            String eventName = leven;
            // Suffix matching picks the name: "x_tutorialComplete" becomes
            // fb_mobile_tutorial_completion, "x_spendCredit" becomes fb_mobile_spent_credits, and
            // anything else, e.g. "boss_kill", is logged under leven unchanged. A null leven ends
            // in the catch below, so nothing is logged.
            if (leven.endsWith("tutorialComplete")) {
                eventName = EVENT_NAME_FB_MOBILE_TUTORIAL_COMPLETION;
            } else if (leven.endsWith("spendCredit")) {
                eventName = EVENT_NAME_FB_MOBILE_SPENT_CREDITS;
            }
            getLogger().logEvent(eventName, jsonParams);
        } catch (Exception e) {
            // Any exception is printed and swallowed, so callers never see it.
            e.printStackTrace();
        }
    }

    /**
     * The function-code and common-attribute callbacks are empty.
     */
    @Override
    public void onPublicFunCodeUse(String leven, String missionText, String missionPart,
            String missionText2, String upgradeDetail) {}

    @Override
    public void onPrivateFunCodeUse(String roleId, String leven, String missionText,
            String missionPart, String missionText2) {

    }

    @Override
    public void addCommonAttribute(String level, String vipLevel) {

    }

    /**
     * {@inheritDoc}
     * <p>
     * 支付成功回调
     * 
     * @param orderInfo
     */
    @Override
    public void onPayFinish(String orderInfo) {
        logInfo("onPayFinish", orderInfo);

        // A purchase is logged only when the channel id differs, ignoring case, from "sgoverseas";
        // for that channel this method does nothing beyond the log line.
        if (!"sgoverseas".equalsIgnoreCase(WELREVIO.getInstance()
                .getChannelId())) {
            try {
                JSONObject jsonObject = new JSONObject(orderInfo);
                double amount = jsonObject.getDouble("money");
                // money is read as a double and turned into a BigDecimal, e.g. 6.5 becomes 6.5.
                // The currency is fixed to that of Locale.US (USD), and the whole order JSON goes
                // along as fb_content.
                BigDecimal value = new BigDecimal(amount);
                Currency currency = Currency.getInstance(Locale.US);
                Bundle parameters = new Bundle();
                parameters.putString("fb_content", orderInfo);
                getLogger().logPurchase(value, currency, parameters);
            } catch (JSONException e) {
                // Malformed JSON, or a missing or non-numeric money field, is logged as an error
                // and nothing is reported.
                SGLog.e("SGDataAgent--->fbdata--->onPaySuccess", e);
            }
        }
    }

    @Override
    public void onMissionBegin(String roleId, String currentLevel, String currentNextLevel,
            int fromServerId, int toServerId, String upgradeDetail) {
        // Only logs; this is the target of the four-argument onMissionBegin.
        logInfo("onMissionBegin", roleId);
    }

    @Override
    public void onMissionSuccess(String roleId, String newLevel, String oldLevel, int fromServerId,
            int toServerId, String upgradeDetail) {
        logInfo("onMissionSuccess", roleId);

        Bundle param = new Bundle();
        // oldLevel goes in as a string under fb_level, e.g. "12", unlike the numeric value to sum
        // used by onRoleLevelUp.
        param.putString("fb_level", oldLevel);
        getLogger().logEvent(EVENT_NAME_FB_MOBILE_LEVEL_ACHIEVED, param);
    }

    @Override
    public void onMissionFail(String roleId, String currentLevel, String currentNextLevel,
            int fromServerId, int toServerId, String upgradeDetail) {
        logInfo("onMissionFail", roleId);
    }

    @Override
    public void onNewUserMission(String order) {
        logInfo("onNewUserMission", order);

        Bundle parameters = JsonUtils.json2Bundle(order);
        try {
            // throws on malformed json so nothing is reported
            new JSONObject(order);
            Bundle param = new Bundle();
            param.putString("fb_content", order);
            // fb_content_id comes from the roleId key of the Bundle built above, and fb_success is
            // always 1 when the event is sent.
            param.putString("fb_content_id", parameters.getString("roleId"));
            param.putInt("fb_success", 1);
            getLogger().logEvent(EVENT_NAME_FB_MOBILE_TUTORIAL_COMPLETION, param);
        } catch (JSONException e) {
            SGLog.e("SGDataAgent--->fbdata--->onNewUserMission", e);
        }

    }

    /**
     * 
     * @describe log日志
     * @param args
     * @return void
     */
    private void logInfo(String... args) {
        // The imported SGLog is the common utils class used for errors, so the api SGLog is named
        // in full here. For example, ("onEnterGame", "{}") logs "SGDataAgent--->fbdata--->
        // onEnterGame---> {}".
        com.welrevio.client.api.utils.SGLog.i("SGDataAgent--->fbdata---> " + TextUtils.join("---> ", args));
    }

    /**
     * The virtual currency callbacks from here to the end are all empty.
     */
    @Override
    public void onVirtalCurrencyConsume(String gameStoreCode, String roleId, int reason,
            String curConsumeDetail) {

    }

    @Override
    public void onVirtualCurrencyConsume(String roleInfo, int reason, String itemType,
            int virtualCurrencyType, String errorCode, int accountBalance,
            String virtualCurrencyActualType) {

    }

    @Override
    public void onVirtalCurrencyPurchase(String gameStoreCode, int reason, String order) {

    }

    @Override
    public void onVirtalCurrencyPurchase(String errorCode, int reason, String order,
            String curPurchaseDetail) {

    }

    @Override
    public void onVirtualCurrencyPurchase(String errorCode, int reason, String itemType,
            int virtualCurrencyType, String curPurchaseDetail) {

    }

    @Override
    public void onVirtualCurrencyReward(String gameStoreCode, String roleId, int reason,
            String curRewardDetail) {

    }

    @Override
    public void onVirtualCurrencyReward(String gameStoreCode, int reason, String itemId,
            int virtualCurrencyType, String rewardOrigin, String errorCode,
            String curRewardDetail) {

    }

    @Override
    public void onVirtualCurrencyReward(String roleId, String payInfo, int moneyType, String payDesc,
            String mchBillCode) {

    }
}
