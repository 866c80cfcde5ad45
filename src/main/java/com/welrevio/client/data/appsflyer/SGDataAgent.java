/*
 * Reports game and payment events to AppsFlyer as one implementation of the SGDataMonitor callback
 * interface. onApplicationCreate keeps the application context in mContext and initializes the
 * AppsFlyer SDK with a conversion listener that only logs. The event callbacks later pass that
 * same mContext to trackEvent, so they rely on it having run first. Role, level, tutorial, custom
 * and purchase callbacks turn their JSON string arguments into maps and send them under fixed
 * AppsFlyer event names, while most other callbacks are empty. Four-argument mission overloads
 * forward to six-argument ones with 1 for both int arguments, and of those only onMissionSuccess
 * sends anything.
 */
package com.welrevio.client.data.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.fenredor.common.utils.ApkUtils;
import com.fenredor.common.utils.DataJsonUtils;
import com.fenredor.common.utils.JsonUtils;
import com.fenredor.common.utils.SGLog;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.inner.SGDataMonitor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SGDataAgent implements SGDataMonitor {

    /**
     * ApplicationContext
     */
    private Context mContext;

    @Override
    public void onApplicationCreate(Context context) {
        logInfo("onApplicationCreate");
        // Assigned before init, and nowhere else in this class, so every later trackEvent call
        // receives this context.
        mContext = context;

        // The conversion and attribution callbacks only write each received key and value, or the
        // error message, to the log; nothing from them is stored or forwarded.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    logInfo("attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                logInfo("error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    logInfo("attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                logInfo("error onAttributionFailure : " + errorMessage);
            }
        };

        // Init receives the dev key from SGInfo together with the listener; tracking is started
        // separately below.
        AppsFlyerLib.getInstance().init(SGInfo.getAfDataDevKey(), conversionListener, context);
        Application application = ApkUtils.getApplication();
        // Tracking starts only when ApkUtils yields an Application; when it returns null, the SDK
        // is initialized but this class never calls startTracking.
        if (application != null) {
            AppsFlyerLib.getInstance().startTracking(application);
        }
    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {

        logInfo("onApplicationAttachBaseContext");
    }

    /**
     * The activity lifecycle, server ping, init, login, logout, payment-progress, exit,
     * announcement and loading callbacks from here down are empty, so this agent reports nothing
     * for them.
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
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void setPingServer(String pingServer) {}

    @Override
    public void onInitSuccess(int code, String msg, String data) {}

    @Override
    public void onInitFail(int code, String msg, String data) {}

    @Override
    public void login(Activity activity, String gameUserId) {}

    @Override
    public void onLoginSuccess(int code, String msg) {
    }

    @Override
    public void onLoginFail(int code, String msg, String data) {}

    @Override
    public void onLoginCancel(int code, String msg) {}

    @Override
    public void logout(Activity activity, String gameUserId) {}

    @Override
    public void onLogoutFinish(int code, String ext) {}

    @Override
    public void onPay(Activity activity, String payInfo, String ext) {}

    @Override
    public void onPayProgress(String msg, String data) {}

    @Override
    public void onPaySuccess(String msg, String data) {}

    @Override
    public void onPayFail(String msg, String data) {}

    @Override
    public void onPayCancel(String msg, String data) {}

    @Override
    public void onPayOthers(String msg, String data) {}

    @Override
    public void doExit() {}

    @Override
    public void onNoChannelExiter() {}

    @Override
    public void onOpenAnnouncement() {}

    @Override
    public void onCloseAnnouncement() {}

    @Override
    public void onGameLoadConfig() {}

    @Override
    public void onGameLoadResource() {}

    @Override
    public void onEnterGame(String roleInfo, String ext) {
        logInfo("onEnterGame", roleInfo);

        // The whole roleInfo JSON becomes the event values, so whatever keys it holds are sent
        // as-is under af_role_login; onCreateRole below does the same under SubmitApplication.
        Map<String, Object> result = JsonUtils.json2map(roleInfo);
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_role_login", result);
    }

    @Override
    public void onCreateRole(String roleInfo, String ext) {
        logInfo("onCreateRole", roleInfo);

        Map<String, Object> result = JsonUtils.json2map(roleInfo);
        AppsFlyerLib.getInstance().trackEvent(mContext, "SubmitApplication", result);
    }

    @Override
    public void onRoleLevelUp(String roleInfo, String ext) {
        logInfo("onRoleLevelUp", roleInfo);

        String level = DataJsonUtils.getRoleUpLevel(roleInfo);
        // The level is spliced unquoted into the JSON text, so a level of "5" yields
        // {"af_level":5} and is parsed as a number.
        Map<String, Object> result = JsonUtils.json2map("{\"af_level\":" + level + "}");
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_level", result);
    }

    @Override
    public void onMissionBegin(String roleId, String fromServerCode, String toServerCode,
            String roleInfo) {

        // Arguments pass by position to the six-argument overload, with missionType and
        // missionLine fixed at 1; that overload is empty, so nothing is reported.
        onMissionBegin(roleId, fromServerCode, toServerCode, 1, 1, roleInfo);
    }

    @Override
    public void onMissionSuccess(String roleId, String fromServerCode, String toServerCode,
            String roleInfo) {

        // Forwards with 1 and 1; toServerCode lands in the oldLevel position, which is the value
        // the six-argument overload reports as af_level.
        onMissionSuccess(roleId, fromServerCode, toServerCode, 1, 1, roleInfo);
    }

    @Override
    public void onMissionFail(String roleId, String fromServerCode, String toServerCode,
            String roleInfo) {

        // Like onMissionBegin, this forwards to an empty overload, so a failure is not reported.
        onMissionFail(roleId, fromServerCode, toServerCode, 1, 1, roleInfo);
    }

    @Override
    public void onEvent(String event, String missionText, String missionId, int value,
            JSONObject data) {
        try {
            // The event name is stored under roleInfo, missionId under eventDesc and data under
            // eventBody; names and values alternate in the argument list.
            JSONObject jsonObject = DataJsonUtils.buildJSONObjects("roleInfo", event, "eventDesc",
                    missionId, "eventBody", data);

            Map<String, Object> map = JsonUtils.jsonObject2Map(null, jsonObject);

            // appsflyer eventName
            String afEventName = "";
            // A missionText ending in "regist", e.g. "user_regist", is reported as
            // af_complete_registration, and any other text is used directly as the event name. A
            // null missionText throws here and lands in the catch below, so no event is sent.
            if (missionText.endsWith("regist")) {
                afEventName = "af_complete_registration";
            } else {
                afEventName = missionText;
            }

            AppsFlyerLib.getInstance().trackEvent(mContext, afEventName, map);
        } catch (Exception e) {
            // Any exception from building the map or tracking is printed and swallowed, so callers
            // never see a failure.
            e.printStackTrace();
        }
    }

    /**
     * The function-code and common-attribute callbacks are empty.
     */
    @Override
    public void onPublicFunCodeUse(String funCode, String text1, String text2, String text3,
            String text4) {}

    @Override
    public void onPrivateFunCodeUse(String funCode, String text1, String text2, String text3,
            String text4) {}

    @Override
    public void addCommonAttribute(String attrName, String attrValue) {}

    @Override
    public void onPayFinish(String payInfo) {
        logInfo("onPayFinish", payInfo);

        // Null or empty payInfo is logged as an error and the method returns before tracking, so
        // no af_purchase event is sent.
        if (TextUtils.isEmpty(payInfo)) {
            SGLog.e("SGDataAgent--->afdata--->payInfo is null,do not report data");
            return;
        }

        // A payInfo that parses only partly still produces an af_purchase event carrying whatever
        // fields parseJsonParams managed to read.
        Map<String, Object> eventValue = parseJsonParams(payInfo);
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_purchase", eventValue);
    }

    /**
     *
     * @describe 支付信息json解析为事件参数
     * @param payInfo
     * @return Map<String, Object>
     */
    private static Map<String, Object> parseJsonParams(String payInfo) {
        // The map is created before parsing, so malformed JSON or a missing field returns an empty
        // or partial map, never null.
        Map<String, Object> eventValue = new HashMap<>();
        try {
            JSONObject jsonObj = new JSONObject(payInfo);
            // Money is formatted to two decimals, e.g. 6.5 becomes "6.50". The decimal separator
            // is always a dot.
            eventValue.put("af_revenue",
                    String.format(Locale.US, "%.2f", jsonObj.getDouble("money")));
            // Fields are put in order, so a missing "gold" leaves only af_revenue, and a missing
            // "currency" leaves af_revenue, af_content_type and af_content.
            eventValue.put("af_content_type", jsonObj.getString("gold"));
            eventValue.put("af_content", payInfo);
            eventValue.put("af_currency", jsonObj.getString("currency"));
        } catch (JSONException e) {
            SGLog.e("appsflyer SGDataAgent  parse Json data--->data error", e);
        }
        return eventValue;
    }

    @Override
    public void onMissionBegin(String roleInfo, String miId, String missionText, int missionType,
            int missionLine, String level) {

    }

    @Override
    public void onMissionSuccess(String roleId, String newLevel, String oldLevel, int missionType,
            int missionLine, String upgradeDetail) {
        logInfo("onNewUserMission", roleId);
        // oldLevel is spliced unquoted, e.g. "12" gives {"af_level":12}, and is sent as
        // af_level_achieved, which is separate from the af_level event sent by onRoleLevelUp.
        Map<String, Object> result = JsonUtils.json2map("{\"af_level\":" + oldLevel + "}");
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_level_achieved", result);
    }

    @Override
    public void onMissionFail(String roleInfo, String miId, String missionText, int missionType,
            int missionLine, String level) {

    }

    @Override
    public void onNewUserMission(String order) {
        logInfo("onNewUserMission", order);

        // The order JSON is sent unchanged as the event values under af_tutorial_completion.
        Map<String, Object> map = JsonUtils.json2map(order);
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_tutorial_completion", map);
    }

    /**
     * The virtual currency consume, purchase and reward callbacks that follow are all empty.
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

    /**
     *
     * @describe log日志
     * @param args
     * @return void
     */
    private void logInfo(String... args) {
        // The imported SGLog is the common utils class used for errors, so the api SGLog is named
        // in full here. Arguments are joined with "---> ", e.g. ("onPayFinish", "{}") logs
        // "SGDataAgent--->afdata---> onPayFinish---> {}".
        com.welrevio.client.api.utils.SGLog.i("SGDataAgent--->afdata---> " + TextUtils.join("---> ", args));
    }
}
