/*
 * Connects a game-side channel interface to an overseas account and payment SDK, and fans
 * lifecycle events out to a set of secondary "fun" channels from HwSDKConfig. onCreate must run
 * first: it initialises the SDK, registers the login listener that fills mUserInfo, and reports
 * init success or failure through mUserCallBack. login, switchAccount and logout only trigger the
 * SDK, and their outcome arrives later through that listener. pay relies on mUserInfo, so it works
 * only after a successful login. Several extra features are exposed as plain public methods and
 * advertised by name through isMethodSupported.
 */
package com.welrevio.client.sgoverseas.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenredor.ui.utils.SGAcManager;
import com.welrevio.client.api.callback.AnnounceCallback;
import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.callback.ShowAchivementCallback;
import com.welrevio.client.api.callback.UpdateAchivementCallback;
import com.welrevio.client.api.entity.AchivementInfo;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.PayResult;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.core.service.AuthService;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.sdk.api.HwSDKConfig;
import com.welrevio.client.sdk.api.SGHwSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class SGChannelImpl extends SGChannel {

    /**
     * Static so other classes can reach the application context through getGlobalContext; it stays
     * null until onApplicationCreate has run.
     */
    private static Context globalContext;
    /**
     * Set only when the login listener reports code 0; pay uses null here as the "not logged in"
     * test.
     */
    private SGHwSDK.UserInfo mUserInfo = null;
    private Activity mActivity;

    public static Context getGlobalContext() {
        return globalContext;
    }

    @Override
    public void onApplicationCreate(Context ctx) {
        super.onApplicationCreate(ctx);
        globalContext = ctx;
    }

    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity);
        SGAcManager.getInstance().addActivity(activity);

        // Stored before SDK init so the field is set even if init throws below.
        mActivity = activity;
        try {
            SGHwSDK.getInstance().init(activity, savedInstanceState);

            // Any registered channel whose id equals this channel's own id (see getChannelId) is
            // skipped, so such an entry can't re-enter this onCreate.
            for (SGChannel channel : HwSDKConfig.getFunChannelIds()) {
                if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
                    channel.onCreate(activity, savedInstanceState);
                }
            }

            // The listener is registered only after init and the channel loop succeed; if either
            // throws, no listener is set and onInitFail is reported instead.
            SGHwSDK.getInstance().setLoginCallback(new SGHwSDK.LoginCallback() {
                @Override
                public void onLoginResult(int i, SGHwSDK.UserInfo userInfo) {
                    // SDK codes map as follows: 3 is a logout, 1 a cancel reported as 1200, and 0
                    // a success reported as 200. Any other code, for example 5, becomes
                    // onLoginFail(1100, "Login failed", "5").
                    if (i == 3) {
                        mUserCallBack.onLogoutFinish(3, "");
                    } else if (i == 1) {
                        mUserCallBack.onLoginCancel(1200, "");
                    } else if (i == 0) {
                        mUserInfo = userInfo;
                        SGLog.d("userinfo:" + buildJson(userInfo));
                        // AuthService.authInfo receives the same JSON that was just logged;
                        // buildJson is run a second time here rather than reused.
                        mUserCallBack.onLoginSuccess(200, AuthService.authInfo(buildJson(userInfo)));
                    } else {
                        mUserCallBack.onLoginFail(1100, "Login failed", String.valueOf(i));
                    }
                }
            });

            // Reached only when init, every fun-channel onCreate and the listener registration all
            // finish without an exception.
            mUserCallBack.onInitSuccess(200, "Succes.", null);
        } catch (Exception e) {
            SGLog.e("Init failed", e);
            mUserCallBack.onInitFail(1000, "Init failed", null);
        }
    }

    /**
     * Packs the SDK user fields and the current channel code into one JSON string. The SDK field
     * account is renamed showName and accountBound becomes isRelated. Returns an empty string if
     * any put throws JSONException.
     */
    private String buildJson(SGHwSDK.UserInfo userInfo){
        JSONObject json = new JSONObject();
        try {
            json.put("token", userInfo.token);
            json.put("longUid", userInfo.longUid);
            json.put("uid", userInfo.uid);
            json.put("showName", userInfo.account);
            json.put("isRelated", userInfo.accountBound);
            json.put("channel_id", SGInfo.getChannelCode());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void login(Activity mainActivity, String extJsonParams) {
        SGLog.d("login");
        // The result is not returned here; it arrives asynchronously through the LoginCallback set
        // in onCreate.
        SGHwSDK.getInstance().login();
    }

    @Override
    public void switchAccount(Activity mainActivity, String extJsonParams) {
        SGHwSDK.getInstance().switchAccount();
    }

    @Override
    public void logout(Activity mainActivity, String extJsonParams) {
        SGHwSDK.getInstance().logout();
    }

    @Override
    public void bindAccount(Activity mainActivity, String extJsonParams) {
        SGHwSDK.getInstance().associaAccount();
    }

    public void showBindTipsView() {
        SGHwSDK.getInstance().showBindTipsView();
    }

    @Override
    public void openUserCenter(Activity mainActivity, String extJsonParams) {
        SGHwSDK.getInstance().openUCenter();
    }

    @Override
    public void openAnnounce(Activity mainActivity,
                             final AnnounceCallback callback, final String extJsonParams) {
        // The SDK's integer result is passed on unchanged as the announce result code, with an
        // empty message and the caller's extJsonParams. A null callback is tolerated.
        SGHwSDK.getInstance().openAnnounce(mainActivity, new SGHwSDK.LoadWebCallback() {
            @Override
            public void onLoadWebResult(int i) {
                SGLog.d("openAnnounce result : " + i);
                if(callback != null)
                    callback.onAnnounceResult(i,"",extJsonParams);
            }
        });
    }

    @Override
    public void pay(Activity activity, final PayInfo payInfo, final PayCallBack payCallBack) {
        // With no successful login the request is logged and reported to payCallBack as a failure.
        if (mUserInfo != null) {
            SGLog.d("create order finished, prepare sunit's pay method");
            SGLog.d("Created SG order successfully, start to channel pay.");
            try {
                SGHwSDK.getInstance().pay(payInfo, new SGHwSDK.PayCallback() {
                    @Override
                    public void onPayResult(int i) {
                        // SDK result 0 becomes success code 200. Any other value, for example 4,
                        // becomes a 2000 failure that carries "4" as its detail code, along with
                        // the game trade number.
                        if (i == 0) {
                            payCallBack.onPaySuccess(payInfo, new PayResult(200, "Pay Successed!", payInfo.getGameTradeNo()));
                        } else {
                            payCallBack.onPayFail(payInfo, new PayResult(2000, "Pay failed", payInfo.getGameTradeNo(), "", String.valueOf(i), "Pay Failed!"));
                        }
                    }
                });
            } catch (Exception e) {
                SGLog.e("error in pay", e);
                // A synchronous exception from the SDK is reported as a failure with detail code
                // "-1" and the exception message, so payCallBack is still called once.
                payCallBack.onPayFail(payInfo,
                        new PayResult(2000, "Pay failed", payInfo.getGameTradeNo(), "", "-1",
                                "pay failed " + e.getMessage()));
            }
        } else {
            SGLog.d("请检查是否登录");
            payCallBack.onPayFail(payInfo,
                    new PayResult(2000, "Pay failed", payInfo.getGameTradeNo(), "", "-1",
                            "pay failed: not logged in"));
        }
    }

    @Override
    public String getChannelId() {
        return HwSDKConfig.FUN_CHANNEL_OVERSEAS;
    }

    @Override
    public boolean share(Activity activity, ShareInfo shareInfo,
                         ShareCallBack shareCallBack) {
        // A null shareInfo is only logged; the callback is not invoked and true is still returned.
        if (shareInfo == null) {
            SGLog.e("Shareinfo can not be null!");
            return true;
        }
        // Delegates to FunChannelIml, and the method returns true whatever that call does.
        FunChannelIml.share(activity, shareInfo, shareCallBack);
        return true;
    }

    @Override
    public void invite(InviteInfo info, InviteCallback inviteCallback) {
        FunChannelIml.inivite(info, inviteCallback);
    }

    @Override
    public void exit(Activity activity, ExitCallBack exitCallBack,String extJsonParams) {
        // The ExitCallBack and extJsonParams are not used; the app exits through the activity
        // manager that onCreate registered activities with.
        SGAcManager.getInstance().existApp();
    }

    @Override
    public boolean isMethodSupported(String func) {
        // Each of these ten names matches a public method of this class, so adding, removing or
        // renaming one of those methods needs a matching change to this list.
        return "showBindTipsView".equals(func)
                || "getNewMessageNum".equals(func)
                || "getAnnoSetting".equals(func)
                || "shareLinkToApps".equals(func)
                || "shareImageToApps".equals(func)
                || "openFAQWeb".equals(func)
                || "faqToEmail".equals(func)
                || "showScoreDialog".equals(func)
                || "showExistDialog".equals(func)
                || "getSocailInfo".equals(func);
    }
    public void shareLinkToApps(ShareInfo shareInfo,
                              final SGGenericCallBack callBack, final String custominfo) {
        SGLog.d("overseas plugin shareLinkToApps...");
        // With a null shareInfo nothing happens and callBack is never invoked, so a caller waiting
        // on it gets no answer.
        if (shareInfo != null) {
            SGHwSDK.getInstance().shareLinkToApps(shareInfo, new ShareCallBack() {
                @Override
                public void onShareSuccess(Object obj) {
                    if (callBack != null) {
                        // 200 signals success and 1600 signals failure; the SDK's result object is
                        // passed through as the payload along with custominfo.
                        callBack.onSGGenericCallBack(200, custominfo, obj);
                    }
                }

                @Override
                public void onShareFail(Object obj) {
                    if (callBack != null) {
                        callBack.onSGGenericCallBack(1600, custominfo, obj);
                    }
                }
            });
        }
    }

    public void shareImageToApps(ShareInfo shareInfo,
                                  final SGGenericCallBack callBack, final String custominfo) {
        // Same rules as shareLinkToApps (nothing happens for a null shareInfo, 200 or 1600 to
        // callBack), but it calls the SDK's image-sharing entry point.
        if (shareInfo != null) {
            SGHwSDK.getInstance().shareImageToApps(shareInfo, new ShareCallBack() {
                @Override
                public void onShareSuccess(Object obj) {
                    if (callBack != null) {
                        callBack.onSGGenericCallBack(200, custominfo, obj);
                    }
                }

                @Override
                public void onShareFail(Object obj) {
                    if (callBack != null) {
                        callBack.onSGGenericCallBack(1600, custominfo, obj);
                    }
                }
            });
        }
    }

    @Override
    public void openWebActivity(Activity activity, String title,
                                String extJsonParams) {
        // The title is passed to the SDK. The load result is only logged, and extJsonParams is not
        // used.
        SGHwSDK.getInstance().openHrefWeb(activity, title, new SGHwSDK.LoadWebCallback() {
            @Override
            public void onLoadWebResult(int i) {
                SGLog.d("openWebActivity : " + i);
            }
        });
    }

    /**
     * args[0] must be an Activity. Only a null array is checked, so an empty array or a wrong
     * element type fails with the usual array-index or cast exception.
     */
    public void openFAQWeb(Object[] args) {
        if(args == null){
            throw new RuntimeException("The context can't be null");
        }
        SGHwSDK.getInstance().openFAQWeb((Activity)args[0]);
    }

    /**
     * Needs at least two elements: an Activity at index 0 and a String at index 1.
     */
    public void faqToEmail(Object[] args){
        if(args == null){
            throw new RuntimeException("The context can't be null");
        }
        SGHwSDK.getInstance().faqToEmail((Activity)args[0], (String)args[1]);
    }

    /**
     * args[0] must be an Activity, as in openFAQWeb.
     */
    public void showExistDialog(Object[] args){
        if(args == null){
            throw new RuntimeException("The context can't be null");
        }
        SGHwSDK.getInstance().showExistDialog((Activity)args[0]);
    }

    /**
     * args[0] is cast to Context rather than Activity. The SDK result code goes to callback
     * unchanged, with no mapping to 200.
     */
    public void showScoreDialog(Object[] args, final SGGenericCallBack callback, final String customInfo){
        if(args == null){
            throw new RuntimeException("The context can't be null");
        }
        SGHwSDK.getInstance().showScoreDialog((Context) args[0], new SGHwSDK.KSSDKResultCallback() {
            @Override
            public void onResult(int i) {
                if(callback != null)
                    callback.onSGGenericCallBack(i, customInfo, "");
            }
        });
    }

    /**
     * msg is not used. The SDK count or result code is handed to callback as the status argument
     * exactly as received.
     */
    public void getNewMessageNum(String msg,final SGGenericCallBack callback, final String customInfo){
        SGHwSDK.getInstance().getNewMessageNum(new SGHwSDK.KSSDKResultCallback() {
            @Override
            public void onResult(int i) {
                if(callback != null)
                    callback.onSGGenericCallBack(i, customInfo, "");
            }
        });
    }

    /**
     * Unlike getNewMessageNum, SDK code 0 is translated to 200 here. Other codes pass through
     * unchanged, and the returned string s is the payload in both cases.
     */
    public void getAnnoSetting(String msg,final SGGenericCallBack callback, final String customInfo){
        SGHwSDK.getInstance().getAnnoSetting(new SGHwSDK.KSSDKGetInfoResultCallback() {
            @Override
            public void onInfoResult(int i, String s) {
                if(callback != null) {
                    if(i == 0){
                        callback.onSGGenericCallBack(200, customInfo, s);
                    }else{
                        callback.onSGGenericCallBack(i, customInfo, s);
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        // The SDK saves its state first, then every fun channel writes into the same outState
        // bundle.
        SGHwSDK.getInstance().onSaveInstanceState(activity, outState);
        for (SGChannel channel : HwSDKConfig.getFunChannelIds()) {
            channel.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        SGLog.d(getChannelId()+" onActivityResult: requestCode:"+requestCode+"  resultCode :"+resultCode);
        SGHwSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        // Unlike onCreate, no channel is skipped in this loop or the lifecycle loops below; each
        // goes SDK first, then every fun channel.
        for (SGChannel channel : HwSDKConfig.getFunChannelIds()) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode, String[] permissions, int[] grantResults) {
        SGLog.d(getChannelId()+" onRequestPermissionsResult:"+ grantResults.toString());
        // Only the SDK receives the permission result; it is not forwarded to the fun channels,
        // and the SDK's answer is only logged.
        SGHwSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults, new SGHwSDK.ReqPermissionCallback() {
            @Override
            public void onReqResult(int i) {
                SGLog.d(getChannelId()+"  onRequestPermissionsResult: "+i);
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        // Order in each lifecycle method here and below: superclass first, then the SDK, then
        // every fun channel.
        super.onResume(activity);
        SGHwSDK.getInstance().onResume(activity);
        for (SGChannel channel : HwSDKConfig.getFunChannelIds()) {
            channel.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SGHwSDK.getInstance().onPause(activity);
        for (SGChannel channel : HwSDKConfig.getFunChannelIds()) {
            channel.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        SGHwSDK.getInstance().onStart(activity);
        for (SGChannel channel : HwSDKConfig.getFunChannelIds()) {
            channel.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        SGHwSDK.getInstance().onStop(activity);
        for (SGChannel channel : HwSDKConfig.getFunChannelIds()) {
            channel.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // The SDK's destroy method is spelled onDestory.
        SGHwSDK.getInstance().onDestory(activity);
        for (SGChannel channel : HwSDKConfig.getFunChannelIds()) {
            channel.onDestroy(activity);
        }
    }

    @Override
    public void updateAchivement(AchivementInfo info, UpdateAchivementCallback callback) {
        // The superclass runs first; then the update is also forwarded to the channel registered
        // as "googlegame". If that channel is absent, only the superclass handles it.
        super.updateAchivement(info, callback);
        SGChannel channel = HwSDKConfig.getFunChannel("googlegame");
        if(channel != null){
            channel.updateAchivement(info, callback);
        }
    }

    @Override
    public void showAchivement(ShowAchivementCallback callback, String extJsonParams) {
        // Same forwarding rule as updateAchivement: superclass first, then the "googlegame"
        // channel if one is registered.
        super.showAchivement(callback, extJsonParams);
        SGChannel channel = HwSDKConfig.getFunChannel("googlegame");
        if(channel != null){
            channel.showAchivement(callback, extJsonParams);
        }
    }

    public void getSocailInfo(String luaParams, final SGGenericCallBack callBack, final String customInfo) {
        SGLog.d("Overseas : getSocailInfo...");
        // The request goes through the "facebook" channel's handleOpenCall as "fbSocailInfo", with
        // the Lua parameters passed through. If no such channel is registered, callBack is never
        // invoked.
        SGChannel channel = HwSDKConfig.getFunChannel("facebook");
        if(channel != null){
            channel.handleOpenCall("fbSocailInfo", luaParams, callBack, customInfo);
        }
    }
}
