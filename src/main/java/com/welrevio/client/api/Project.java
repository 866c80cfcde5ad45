/*
 * Gathers the lifecycle, data-reporting, web activity, share, questionnaire, announcement, social
 * and ad interfaces into one abstract base, and adds the account, payment, exit and configuration
 * calls that a concrete SDK must implement. Many calls take an orientation string alongside the
 * Activity. Two package-private constants pair a broadcast action with the extra key its payload
 * travels under.
 */
package com.welrevio.client.api;

import android.app.Activity;

import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.RealNameCallback;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.UserCallBack;
import com.welrevio.client.api.entity.PayInfo;

/**
 * 全部功能的接口组合
 */
public abstract class Project implements IAndroidLifeCycle, IDataMonitor, IActivity, IShare, IQuestionnaire, IAnnounce, ISocial, ISGAd {
    public static final String SGVERSION = "1.0";
    /**
     * Package-private, so only classes in com.welrevio.client.api can use this broadcast action and
     * payload key.
     */
    static final String SG_BROADCAST_ACTION = "com.welrevio.action";
    /**
     * Extra key that goes with SG_BROADCAST_ACTION, with the same package-private reach.
     */
    static final String SG_BROADCAST_PAYLOAD_KEY = "sgpayload";

    public abstract void login(Activity activity, String orientation);

    public abstract void logout(Activity activity, String orientation);

    public abstract void pay(Activity activity, PayInfo payInfo, PayCallBack callBack);

    public abstract void exit(Activity activity, ExitCallBack callBack, String orientation);

    public abstract void releaseResource(Activity activity, String orientation);

    /**
     * Overload of IActivity's openWebActivity that takes an Activity and an orientation instead of
     * title, url, app id and token.
     */
    public abstract void openWebActivity(Activity activity, String type, String orientation);

    /**
     * 打开个人中心
     *
     * @param activity
     */
    public abstract void openUserCenter(Activity activity, String orientation);

    public abstract void setUserCallBack(UserCallBack callBack);

    public abstract void bindAccount(Activity activity, String bingValue);

    /**
     * Takes the same Activity and orientation pair as login and logout.
     */
    public abstract void switchAccount(Activity activity, String orientation);

    public abstract void getSGRealNameInfo(RealNameCallback callback);

    public abstract void bindSGAcount(Activity activity, String channelId, String channelUid);

    public abstract String getChannelId();

    /**
     * 判断渠道接口是否支持调用，先只判断公共接口，可以不用渠道接口名
     *
     * @param method
     * @return true 打包了
     */
    public abstract boolean isMethodSupport(String method);

    /**
     * 判断是否打包了渠道，也就是在整包中查找 assets/config中的配置文件是否存在
     * ,同样，可以当做提供给渠道，判断是否接入SDK
     * 如果找不到对应的渠道接口，说明接入有问题(亦或者不是打包渠道，请检测参数)
     */
    public abstract boolean hasPackedChannel();

    /**
     * 方法扩展能力，可在不同产品中不尽相同
     * 如果需要返回值，则需要写回调
     */
    public abstract Object callSGMethod(String function, Object params,SGGenericCallBack cb,String tag);

    /**
     * 获取用户登录状态
     */
    public abstract int getUserState();

    /**
     * Takes a url as a plain string; this class does no checking of it.
     */
    public abstract void setPingServer(String url);

    /**
     * Configuration arrives as one string, with no parsing done here.
     */
    public abstract void setConfigProperties(String properties);
}
