/*
 * Forwards game events from the SGDataMonitor callbacks to an IWhaleSDK instance taken from
 * WhaleSDKFactory, turning JSON strings into RoleInfo, PayInfo, EventInfo and MissionInfo objects
 * through MbiInfoUtils and DataJsonUtils. The SDK follows the app lifecycle: it is initialised
 * with the Context at application attach, told to connect in the Activity's onCreate, and given
 * onResume and onPause as the Activity moves. Calls other than init go through getWhaleSDK, which
 * asks the factory again if the field is null. The three six-argument mission handlers share one
 * pattern: build a MissionInfo, attach the parsed ext, send it.
 */
package com.welrevio.client.data.hwmbi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenredor.common.utils.DataJsonUtils;
import com.fenredor.common.utils.SGLog;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.MissionInfo;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;
import com.fenredor.data.client.whalesdk.WhaleSDKFactory;
import com.welrevio.client.data.hwmbi.utils.MbiInfoUtils;
import com.welrevio.client.inner.SGDataMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class SGDataAgent implements SGDataMonitor {

    /**
     * Fixed at 1; the four-argument mission callbacks pass these as the times and power values of
     * the MissionInfo they send.
     */
    private final int doMisstionTimes = 1;
    private final int roleCurrentPower = 1;


    /**
     * Package-private and set in the constructor; read through getWhaleSDK so a null field is
     * replaced on first use.
     */
    IWhaleSDK whaleSDK;

    /**
     * Fetches the factory instance at construction, so the field is normally set before any
     * callback arrives.
     */
    public SGDataAgent() {
        whaleSDK = WhaleSDKFactory.instance();
    }

    /**
     * Returns the cached instance and asks the factory again only when the field is null.
     */
    private IWhaleSDK getWhaleSDK() {
        if (whaleSDK == null) {
            whaleSDK = WhaleSDKFactory.instance();
        }
        return whaleSDK;
    }

    /**
     * application attach
     */
    @Override
    public void onApplicationAttachBaseContext(Context base) {
        // Runs at application attach, before any Activity hook, and hands the base Context to the
        // SDK's init; it calls the factory directly rather than through getWhaleSDK.
        WhaleSDKFactory.instance().init(base);
    }

    /**
     * application onCreate
     */
    @Override
    public void onApplicationCreate(Context base) {

    }

    /**
     * activity onCreate  在生命周期中首先调用，只调用一次
     */
    @Override
    public void onCreate(Activity activity) {
        /**
         * Activity 的onCreate方法接口中，建立服务端连接 (必接)
         */
        getWhaleSDK().onDeviceConnect();
    }

    /**
     * activity onStart  可能会因为遮挡等而被调用多次
     */
    @Override
    public void onStart(Activity activity) {

    }

    /**
     * activity onRestart
     */
    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * activity onResume
     */
    @Override
    public void onResume(Activity activity) {
        /**
         * Activity 的onResume方法接口中(必接)
         */
        getWhaleSDK().onResume();
    }

    /**
     * activity onPause
     */
    @Override
    public void onPause(Activity activity) {
        /**
         * Activity 的onPause方法接口中(必接)
         */
        getWhaleSDK().onPause();
    }

    /**
     * activity onStop
     */
    @Override
    public void onStop(Activity activity) {

    }

    /**
     * activity onDestroy
     */
    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    /**
     * activity onActivityResult
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onEnterGame(String roleInfoJson, String ext) {
        logInfo("onEnterGame", roleInfoJson);
        String accountId = null;
        try {
            // getString throws JSONException when accountId is missing or the text is not JSON;
            // the catch then skips only the account login, and the role login below still runs.
            accountId = new JSONObject(roleInfoJson).getString("accountId");
            logInfo("onAccountLogin", accountId);
            /**
             * 用户账户第一次登录或者切换账号时调用 (建议接入)
             *
             * @param accountid 账号
             */
            getWhaleSDK().onAccountLogin(accountId);
        } catch (JSONException e) {
            SGLog.e("onEnterGame--->get accountId error", e);
        }
        // Built from the whole role JSON, whether or not accountId was found above.
        RoleInfo roleInfo = MbiInfoUtils.json2RoleInfo(roleInfoJson);
        /**
         * 用户角色第一次登录或者切换角色时调用 (强烈建议接入)
         *
         * @param roleInfo
         * @see RoleInfo
         */
        getWhaleSDK().onRoleLogin(roleInfo);
    }

    @Override
    public void onVirtalCurrencyPurchase(String payInfo, int curVirCurrency, String ext) {

    }

    @Override
    public void onVirtalCurrencyPurchase(String payInfo, int curVirCurrency, String currencyName, String ext) {

    }

    @Override
    public void onVirtalCurrencyConsume(String payInfo, String itemName, int num, String remark) {

    }

    @Override
    public void onVirtualCurrencyConsume(String roleInfo, int vcType, String vcName, int vcAmount, String itemName, int itemAmount, String remark) {

    }

    @Override
    public void onVirtualCurrencyPurchase(String roleInfo, int vcType, String vcName, int vcAmount, String remark) {

    }

    @Override
    public void onVirtualCurrencyReward(String roleInfo, int vcType, String vcName, int vcAmount, String rewardType, String rewardId, String remark) {

    }

    @Override
    public void onVirtualCurrencyReward(String roleInfo, String vcName, int vcAmount, String remark) {

    }

    @Override
    public void onVirtualCurrencyReward(String roleInfo, String vcName, int vcAmount, String rewardModule, String remark) {

    }

    @Override
    public void onCreateRole(String roleInfoJson, String ext) {
        // Only logged; nothing is sent to the SDK for role creation.
        logInfo("onCreateRole", roleInfoJson);
        //huawei data didn't this method
    }

    @Override
    public void onRoleLevelUp(String roleInfoJson, String ext) {
        logInfo("onRoleLevelUp", roleInfoJson);
        /**
         * 用户角色升级时调用 (强烈建议接入)
         *
         * @param grade 升级后的角色级别
         */
        String roleUpLevelStr = DataJsonUtils.getRoleUpLevel(roleInfoJson);
        // Forwards the level as text, e.g. "12", with no numeric parse; a missing or empty level
        // sends nothing at all.
        if (!TextUtils.isEmpty(roleUpLevelStr)) {
            getWhaleSDK().onRoleLevelUp(roleUpLevelStr);
        }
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
    public void onEvent(String roleInfo, String eventId, String eventName, final int eventIndex, final JSONObject jsonObjectP) {
        // A null body selects the two-string overload, with eventName sent as the note; otherwise
        // everything goes into one EventInfo.
        if (jsonObjectP == null) {
            /**
             * 带事件名称，备注的自定义事件 (必接)
             *
             * @param eventId
             * @param note
             */
            getWhaleSDK().onEvent(eventId, eventName);
        } else {
            // Packs body, roleInfo, id and name into one JSON object under eventBody, roleInfo,
            // eventId and eventDesc, serialises it, and lets MbiInfoUtils read that text back as
            // an EventInfo.
            EventInfo eventInfo = MbiInfoUtils.json2EventInfo(DataJsonUtils.buildJSONObjects("eventBody", jsonObjectP, "roleInfo", roleInfo, "eventId", eventId, "eventDesc", eventName).toString());
            /**
             * 带事件内容，备注的自定义事件 (必接)
             *
             * @param eventInfo
             */
            getWhaleSDK().onEvent(eventInfo);
        }
    }

    @Override
    public void onPublicFunCodeUse(String roleInfo, String roleId, String roleName, String code, String ext) {

    }

    @Override
    public void onPrivateFunCodeUse(String roleInfo, String roleId, String roleName, String code, String ext) {

    }

    @Override
    public void doExit() {

    }

    @Override
    public void onPayFinish(String payInfoJson) {
        logInfo("onPayFinish", payInfoJson);
        // Sent for every payment: the JSON is converted to a PayInfo and forwarded with no channel
        // check.
        PayInfo pay_info = MbiInfoUtils.json2PayInfo(payInfoJson);
        /**
         * 充值完成 (强烈建议接入)
         *
         * @param payInfo 参考com.fenredor.data.client.whalesdk.PayInfo
         */
        getWhaleSDK().onPayFinish(pay_info);
    }

    @Override
    public void onMissionBegin(String roleInfo, String missionId, String missionName, int doMisstionTimes, int roleCurrentPower, String ext) {
        logInfo("onMissionBegin", roleInfo);
        // The success and failure handlers build the same object and differ only in the SDK call;
        // roleInfo reaches only the log and is not placed in the MissionInfo.
        MissionInfo missionInfo = new MissionInfo();
        missionInfo.setMissionId(missionId);
        missionInfo.setMissionName(missionName);
        missionInfo.setDoMissionTimes(doMisstionTimes);
        missionInfo.setRoleCurrentPower(roleCurrentPower);
        // A null or empty ext leaves the MissionInfo ext unset instead of parsing an empty string.
        if (!TextUtils.isEmpty(ext)) {
            missionInfo.setExt(DataJsonUtils.parseJsonParams(ext));
        }
        /**
         * 进入关卡开始计时 (强烈建议接入)
         *
         * @param missionInfo 参考com.fenredor.data.client.whalesdk.MissionInfo
         */
        getWhaleSDK().onMissionBegin(missionInfo);
    }

    @Override
    public void onMissionSuccess(String roleInfo, String missionId, String missionName, int doMisstionTimes, int roleCurrentPower, String ext) {
        logInfo("onMissionSuccess", roleInfo);
        MissionInfo missionInfo = new MissionInfo();
        missionInfo.setMissionId(missionId);
        missionInfo.setMissionName(missionName);
        missionInfo.setDoMissionTimes(doMisstionTimes);
        missionInfo.setRoleCurrentPower(roleCurrentPower);
        // Same rule as at mission start: ext is parsed only when it has text.
        if (!TextUtils.isEmpty(ext)) {
            missionInfo.setExt(DataJsonUtils.parseJsonParams(ext));
        }
        /**
         * 关卡完成 (强烈建议接入)
         *
         * @param missionInfo 参考com.fenredor.data.client.whalesdk.MissionInfo
         */
        getWhaleSDK().onMissionSuccess(missionInfo);
    }

    @Override
    public void onMissionFail(String roleInfo, String missionId, String missionName, int doMisstionTimes, int roleCurrentPower, String ext) {
        logInfo("onMissionFail", roleInfo);
        MissionInfo missionInfo = new MissionInfo();
        missionInfo.setMissionId(missionId);
        missionInfo.setMissionName(missionName);
        missionInfo.setDoMissionTimes(doMisstionTimes);
        missionInfo.setRoleCurrentPower(roleCurrentPower);
        // Same rule again: a null or empty ext is not parsed and the ext stays unset.
        if (!TextUtils.isEmpty(ext)) {
            missionInfo.setExt(DataJsonUtils.parseJsonParams(ext));
        }
        /**
         * 关卡失败 (强烈建议接入)
         *
         * @param missionInfo 参考com.fenredor.data.client.whalesdk.MissionInfo
         */
        getWhaleSDK().onMissionFail(missionInfo);
    }

    @Override
    public void onNewUserMission(String roleInfo) {
        // roleInfo is only logged, because the SDK call takes no arguments.
        logInfo("onNewUserMission", roleInfo);
        /**
         * 新手完成 (强烈建议接入)
         *
         */
        getWhaleSDK().onNewUserMission();
    }

    @Override
    public void login(Activity activity, String loginSuccessJson) {

    }

    @Override
    public void logout(Activity activity, String loginSuccessJson) {

    }

    @Override
    public void onLoginSuccess(int i, String s) {

    }

    @Override
    public void onLoginFail(int errorCode, String errorDec, String ext) {

    }

    @Override
    public void onLoginCancel(int i, String s) {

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
        // This is the fully qualified SGLog. The imported SGLog is com.fenredor.common.utils.SGLog,
        // used for the error at onEnterGame. For example, logInfo("onMissionFail", "r") logs
        // "SGDataAgent--->mbidata---> onMissionFail---> r".
        com.welrevio.client.api.utils.SGLog.i("SGDataAgent--->mbidata---> " + TextUtils.join("---> ", msgs));
    }

    @Override
    public void setPingServer(String pingServer) {

    }

}
