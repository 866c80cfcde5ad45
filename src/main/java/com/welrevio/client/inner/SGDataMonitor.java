/*
 * Contract for an analytics agent that mirrors the SDK's flow: lifecycle hooks, init and login
 * outcomes, the payment outcomes, exit, and in-game and currency events. onEvent is the only
 * method that takes a JSONObject; the rest receive strings and ints, so an implementation parses
 * any role or order text itself.
 */
package com.welrevio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * 数据上报代理（data/{channel}/SGDataAgent）的接口。角色与订单以 JSON 文本传入
 * （DataJsonUtils.buildJSONObject 的结果）。
 */
public interface SGDataMonitor {
    // 生命周期
    void onApplicationAttachBaseContext(Context context);

    void onApplicationCreate(Context context);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The ping server address arrives through its own call, separate from the init callbacks.
     */
    void setPingServer(String pingServer);

    // 初始化、登录
    void onInitSuccess(int code, String msg, String channelCode);

    void onInitFail(int code, String msg, String channelCode);

    void login(Activity activity, String params);

    /**
     * Success carries only a code and the auth info string, whereas the fail callback also carries
     * the channel code.
     */
    void onLoginSuccess(int code, String authInfo);

    void onLoginFail(int code, String msg, String channelCode);

    void onLoginCancel(int code, String msg);

    void logout(Activity activity, String params);

    void onLogoutFinish(int code, String msg);

    // 支付
    void onPay(Activity activity, String payInfo, String extra);

    void onPayProgress(String payInfo, String payResult);

    void onPaySuccess(String payInfo, String payResult);

    void onPayFail(String payInfo, String payResult);

    void onPayCancel(String payInfo, String payResult);

    void onPayOthers(String payInfo, String payResult);

    /**
     * Takes only the order text with no result, unlike the per-outcome pay calls above.
     */
    void onPayFinish(String payInfo);

    // 退出
    void doExit();

    void onNoChannelExiter();

    // 游戏数据
    void addCommonAttribute(String key, String value);

    void onOpenAnnouncement();

    void onCloseAnnouncement();

    void onGameLoadConfig();

    void onGameLoadResource();

    void onEnterGame(String roleInfo, String ext);

    void onCreateRole(String roleInfo, String ext);

    void onRoleLevelUp(String roleInfo, String ext);

    void onNewUserMission(String roleInfo);

    void onMissionBegin(String roleInfo, String missionId, String missionName, String ext);

    void onMissionSuccess(String roleInfo, String missionId, String missionName, String ext);

    void onMissionFail(String roleInfo, String missionId, String missionName, String ext);

    /**
     * These int type and difficulty overloads sit beside the string-only mission calls above, so
     * an implementation must handle both forms.
     */
    void onMissionBegin(String roleInfo, String missionId, String missionName, int type, int difficulty, String ext);

    void onMissionSuccess(String roleInfo, String missionId, String missionName, int type, int difficulty, String ext);

    void onMissionFail(String roleInfo, String missionId, String missionName, int type, int difficulty, String ext);

    void onEvent(String roleInfo, String eventId, String eventName, int eventValue, JSONObject extras);

    void onPublicFunCodeUse(String roleInfo, String funCode, String functionName, String functionType, String extras);

    void onPrivateFunCodeUse(String roleInfo, String funCode, String functionName, String functionType, String extras);

    // 虚拟币
    void onVirtalCurrencyPurchase(String payInfo, int curVirCurrency, String ext);

    /**
     * onVirtalCurrencyPurchase takes the order as payInfo, while onVirtualCurrencyPurchase below
     * takes roleInfo with an amount and a running total; they are separate methods.
     */
    void onVirtalCurrencyPurchase(String payInfo, int curVirCurrency, String currencyName, String ext);

    void onVirtalCurrencyConsume(String payInfo, String itemName, int num, String remark);

    void onVirtualCurrencyPurchase(String roleInfo, int amount, String currencyName, int currencyTotal, String remark);

    /**
     * The reward overloads differ in argument order and count: amount comes before currencyName
     * here and after it in the two that follow.
     */
    void onVirtualCurrencyReward(String roleInfo, int amount, String currencyName, int currencyTotal, String gainChannel, String gainChannelType, String remark);

    void onVirtualCurrencyReward(String roleInfo, String currencyName, int amount, String remark);

    void onVirtualCurrencyReward(String roleInfo, String currencyName, int amount, String rewardModule, String remark);

    /**
     * The consume event carries both the currency total after spending and the item bought with
     * it, with its amount.
     */
    void onVirtualCurrencyConsume(String roleInfo, int amount, String currencyName, int currencyTotal, String itemName, int itemAmount, String remark);
}
