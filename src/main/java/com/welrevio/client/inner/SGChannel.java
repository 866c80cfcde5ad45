/*
 * Base class for platform channels. The single abstract member is the channel id, which also
 * appears in this class's log messages. Lifecycle, account, payment, role-event, social and ad
 * calls all arrive on one channel object. The user callback wrapper is injected through
 * setUserCallBack so that overrides can report account results. Extensions that are specific to a
 * channel are reached by reflection through handleOpenCall, using the method name.
 */
package com.welrevio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.welrevio.client.api.callback.AnnounceCallback;
import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.RealNameCallback;
import com.welrevio.client.api.callback.RequestChallengeCallback;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.callback.ShowAchivementCallback;
import com.welrevio.client.api.callback.UpdateAchivementCallback;
import com.welrevio.client.api.entity.AchivementInfo;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.RequestChallengeInfo;
import com.welrevio.client.api.entity.RoleInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.callback.UserCallBackWrapper;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 渠道基类。每个渠道实现 getChannelId，按需覆盖其余方法；未覆盖的方法什么也不做。
 * 渠道的扩展方法（isMethodSupported 列出的公共方法）由 handleOpenCall 按名字调用。
 */
public abstract class SGChannel {
    /**
     * Null until setUserCallBack is called; subclasses that report through it must allow for that.
     */
    protected UserCallBackWrapper mUserCallBack;

    public abstract String getChannelId();

    public void setUserCallBack(UserCallBackWrapper userCallBack) {
        this.mUserCallBack = userCallBack;
    }

    /**
     * By default no extension methods are claimed. handleOpenCall does not consult this itself, so
     * the caller decides whether to check it first.
     */
    public boolean isMethodSupported(String methodName) {
        return false;
    }

    /**
     * Calls this channel's public method of that name: with no arguments, with params alone, or
     * with params, callback and customParams, as the method takes them. Returns what it returns,
     * or null when there is no such method or it fails.
     */
    public Object handleOpenCall(String methodName, Object params, SGGenericCallBack callBack, String customParams) {
        // getMethods lists every public method, including inherited ones, so base methods such as
        // exit can also be matched by name. Overloads are tried in the order reflection returns
        // them, which is not specified.
        for (Method method : getClass().getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            try {
                // The method is chosen by arity alone. For example, the name "login" matches only
                // login(Activity, String); with 2 parameters it is skipped, nothing is invoked,
                // and the call ends with null after the loop.
                switch (method.getParameterTypes().length) {
                    case 0:
                        return method.invoke(this);
                    case 1:
                        // params is the single argument; invoke checks it against the parameter
                        // type and throws on a mismatch, which is caught below.
                        return method.invoke(this, new Object[]{params});
                    case 3:
                        // callBack and customParams reach only three-parameter methods; for the
                        // other arities they are dropped.
                        return method.invoke(this, params, callBack, customParams);
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any reflection failure, including an exception thrown inside the invoked method,
                // is logged and answered with null, so a null result cannot tell failure apart
                // from a method that returns null.
                SGLog.e("call " + methodName + " on channel " + getChannelId() + " failed", e);
                return null;
            }
        }
        // Also reached when the name matches but no method with that name has 0, 1 or 3
        // parameters.
        SGLog.e("channel " + getChannelId() + " has no method " + methodName);
        return null;
    }

    // 生命周期
    public void onApplicationAttachBaseContext(Context context) {
    }

    public void onApplicationCreate(Context context) {
    }

    public void onApplicationTerminate(Context context) {
    }

    public void onCreate(Activity activity) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed(Activity activity) {
    }

    /**
     * The default false leaves the key event unhandled by the channel.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    // 帐号
    public void login(Activity activity, String params) {
    }

    public void logout(Activity activity, String params) {
    }

    public void switchAccount(Activity activity, String params) {
    }

    public void bindAccount(Activity activity, String params) {
    }

    /**
     * A channel that keeps no user state reports 0.
     */
    public int getUserState() {
        return 0;
    }

    public void getSGRealNameInfo(RealNameCallback callback) {
    }

    public void openUserCenter(Activity activity, String params) {
    }

    public void openWebActivity(Activity activity, String type, String params) {
    }

    public void openAnnounce(Activity activity, AnnounceCallback callback, String params) {
    }

    /**
     * A channel without its own exit panel lets the game show its own.
     */
    public void exit(Activity activity, ExitCallBack exitCallBack, String params) {
        // exitCallBack must be non-null, because the default calls it straight away.
        exitCallBack.onNoChannelExiter();
    }

    public void releaseResource(Activity activity, String params) {
    }

    // 支付
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
    }

    // 角色数据
    public void onCreateRole(RoleInfo roleInfo) {
    }

    public void onEnterGame(RoleInfo roleInfo) {
    }

    public void onRoleLevelup(RoleInfo roleInfo) {
    }

    public void onMissionBegin(RoleInfo roleInfo, String missionId, String missionName, int type, int difficulty, String level) {
    }

    public void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionName, int type, int difficulty, String level) {
    }

    public void onMissionFail(RoleInfo roleInfo, String missionId, String missionName, int type, int difficulty, String level) {
    }

    // 社交
    /**
     * @return true 表示本渠道处理了分享
     */
    public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        // The default false means this channel did not take the share, and shareCallBack is not
        // called.
        return false;
    }

    public void invite(InviteInfo inviteInfo, InviteCallback inviteCallback) {
    }

    public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback callback) {
    }

    public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback callback) {
    }

    public void showAchivement(ShowAchivementCallback callback, String extJsonParams) {
    }

    // 广告
    public boolean isAdInit() {
        // The ad defaults report not initialised and not ready, and their load, show and hide
        // calls do nothing.
        return false;
    }

    public void setDevice(List<String> devices) {
    }

    public void setIntersitalAdCallback(IAdShowListener listener) {
    }

    public void loadIntersitalAd(Context context, String sgAdsSpot) {
    }

    public void showIntersitalAd(String sgAdsSpot) {
    }

    public void showIntersitalAd(Context context, String sgAdsSpot) {
    }

    public boolean isIntersitalAdReady(Object... params) {
        return false;
    }

    public void setRewardAdCallback(IAdShowListener listener) {
    }

    public void loadRewardAd(Context context, String sgAdsSpot) {
    }

    public void loadRewardAd(Context context, String sgAdsSpot, IAdLoadListener listener) {
    }

    public void showRewardAd(Context context, String sgAdsSpot) {
    }

    public boolean isRewardAdReady(Object... params) {
        return false;
    }

    public void setBannerAdCallback(IAdShowListener listener) {
    }

    public void loadBannerAd(Activity activity, String sgAdsSpot) {
    }

    public void showBannerAd(Activity activity, String rates, int ratetype, ViewGroup ratioLayout) {
    }

    public void hideBanner(String rate) {
    }

    public void hideBanner(Activity activity, String rate) {
    }

    public boolean isBannerAdReady(Object... params) {
        return false;
    }
}
