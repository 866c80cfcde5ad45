/*
 * Drives the SDK's sign-in flows and keeps their shared state in one lazily created instance. A
 * server check of the account type linked to this device picks the path. The paths are an SG login
 * view, a Facebook or Google fast login through a channel, an entry view, or, on code 1004, a
 * guest device token. Device tokens are saved and then traded for user info, whose result lands in
 * loginCallback. The handlers installed by setFunChannelLoginCallback carry channel results into
 * doSGAuth. A guest whose stored login count passes a server limit is sent to a bind-tips view.
 * Successful paths that skip the tips end in WELREVIOMgr.notifyLoginDone.
 */
package com.welrevio.client.sdk.mgr;

import android.app.Activity;
import android.content.Context;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.api.SDKFactory;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.core.entity.TransformResponse;
import com.welrevio.client.core.service.AuthService;
import com.welrevio.client.core.service.AuthUserCallback;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGChannelInfo;
import com.welrevio.client.inner.SGDataMonitor;
import com.welrevio.client.inner.callback.UserCallBackWrapper;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.HwSDKConfig;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sdk.bean.FbUserInfo;
import com.welrevio.client.sdk.bean.GpUserInfo;
import com.welrevio.client.sdk.bean.TokenInfo;
import com.welrevio.client.sdk.callback.SGHwCallback;
import com.welrevio.client.utils.SGHwParserJson;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

import org.json.JSONObject;

import java.util.List;

public class LoginMgr {
    private static final String TAG = "LoginMgr";
    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static LoginMgr mInstance;
    /**
     * Retry counter shared by the -4 and 2 branches of loginCallback; it starts at 1 and goes back
     * to 1 after the third failure or a successful login.
     */
    private int count = 1;
    /**
     * Filled by onLoginChannleInfo from the channel's JSON. doSGAuth reads its id token, user id
     * and name, so it has to be set before doSGAuth runs.
     */
    public SGChannelInfo channelInfo;
    /**
     * Replaced on each successful doSGAuth. The device-token path through tokenCallback saves to
     * storage but leaves this field alone.
     */
    public TokenInfo mTokenInfo;
    public GpUserInfo mGpUserInfo;
    public FbUserInfo mFbUserInfo;
    /**
     * Set to true by AssociaAccount on the shared instance; nothing in this class sets it back to
     * false.
     */
    public boolean isGameBind = false; //是否找回绑定账号
    /**
     * Tells the bind-tips view which path opened it. It is true when the tips come from
     * loginCallback after user info, and false when they come straight from a guest device token.
     */
    public boolean isFormAutoLoginDevice = false;//是否来自于自动弹出注册页面


    /**
     * Lazily builds the single instance; callers and the anonymous callbacks reach the shared
     * fields through it.
     */
    public static LoginMgr getInstance() {
        if (null == mInstance) {
            mInstance = new LoginMgr();
        }
        return mInstance;
    }

    /**
     * Handles a token from NetWorkMgr.getTokenDevice. On code 0 the token is stored first, so
     * later storage reads see it. A guest then either meets the bind tips or goes on to
     * getUserInfo; other login types go straight to getUserInfo. A new user is also reported as a
     * "regist" event to every data monitor, after the next step has started. Code 2 shows the
     * Facebook tips string, and any other code shows the message mapped from that code.
     */
    private SGHwCallback.GetTokenCallback tokenCallback = new SGHwCallback.GetTokenCallback() {
        @Override
        public void onTokenResult(int code, TokenInfo token) {
            Activity context = SGHwSDKImpl.getInstance().getContext();
            // Closes the spinner that getTokenDevice opened, before any branch runs, so it is gone
            // on failure too.
            UiUtil.dissmissLoading(context);
            if (code == 0) {
                saveTokenInfo(token, context);
                SGHwUtil.log(TAG, "uid = " + token.getUid() + " token = " + token.getId());
                int lastLoginType = WELREVIOMgr.getInstance().getLastLoginType();
                if (lastLoginType == KeyConfig.LOGIN_TYPE_GUEST) {
                    showBindTipsOrDeviceLogin(context, token.getUid(), token.getId());
                } else {
                    getUserInfo(token.getUid(), token.getId());
                }
                if (token.isNewUser()) {
                    String logRigestMethod = KeyConfig.getLogRigestMethod(lastLoginType);
                    List<SGDataMonitor> dataMonitors = SDKFactory.getDataMonitors();
                    for (SGDataMonitor monitor : dataMonitors) {
                        monitor.onEvent(null, "regist", logRigestMethod, 0, null);
                    }
                }
            } else if (code == 2) {
                UiUtil.showToast(context, RUtils.getString(context, "eg_new_error_get_fb_login_tips"));
            } else {
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            }
        }
    };
    /**
     * Receives the result of NetWorkMgr.getUserInfo. Codes -4 and 2 share the count retry counter,
     * so mixed failures add up together. Any other nonzero code logs out at once and reports code
     * 2.
     */
    private SGHwSDK.LoginCallback loginCallback = new SGHwSDK.LoginCallback() {
        @Override
        public void onLoginResult(int code, SGHwSDK.UserInfo info) {
            Activity context = SGHwSDKImpl.getInstance().getContext();
            // The context may be null here, so the spinner is closed only when one exists.
            if (context != null) {
                UiUtil.dissmissLoading(context);
            }
            if (code == 0) {
                // 打开自动登录开关
                WELREVIOMgr.getInstance().setAutoLogin(true);
                count = 1;
                // The token comes from storage, as saved by saveTokenInfo, rather than from the
                // response.
                info.token = StorageMgr.readTokenId(context);
                StorageMgr.saveUid(context, info.longUid);
                SGHwUtil.log(TAG, "code = " + code + info.accountBound + info.token + info.uid);
                int lastLoginType = WELREVIOMgr.getInstance().getLastLoginType();
                // 区分游客登录和sg fb gp登录
                if (lastLoginType == KeyConfig.LOGIN_TYPE_GUEST) {
                    // 显示绑定提示窗口
                    info.accountBound = false;
                    showBindTipsOrAutoLogin(context, code, info);
                } else {
                    info.accountBound = true;
                    WELREVIOMgr.getInstance().notifyLoginDone(code, info);
                }
            } else if (code == -4) {
                // With count starting at 1, the first two -4 results each ask WELREVIOMgr for a
                // new token and raise count to 2, then 3. The third -4 gives up: it logs out,
                // reports code 2 and resets count.
                if (count >= 3) {
                    WELREVIOMgr.getInstance().setAutoLogin(false);
                    WELREVIOMgr.getInstance().setLoginOut(true); // 打开登出开关
                    WELREVIOMgr.getInstance().notifyLoginDone(2, null);
                    UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                    count = 1;
                    return;
                }
                if (count > 0) {
                    WELREVIOMgr.getInstance().reaptGetTokenWitch2Show(WELREVIOMgr.getInstance().mLoginCallback);
                    count++;
                }
            } else if (code == 2) {
                // Unlike -4, the first two code-2 results are each reported to the caller as code
                // 2, with no retry. The third only logs out and toasts, without notifying, and
                // resets count.
                if (count >= 3) {
                    WELREVIOMgr.getInstance().setAutoLogin(false);
                    WELREVIOMgr.getInstance().setLoginOut(true); // 打开登出开关
                    UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                    count = 1;
                    return;
                }
                if (count > 0) {
                    WELREVIOMgr.getInstance().notifyLoginDone(2, null);
                    count++;
                }

            } else {
                WELREVIOMgr.getInstance().setLoginOut(true); // 打开登出开关
                WELREVIOMgr.getInstance().setAutoLogin(false);
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                WELREVIOMgr.getInstance().notifyLoginDone(2, null);
            }
        }
    };

    /**
     * 先检查绑定的类型
     *
     * @param callback
     */
    public void checkBindType(final SGHwSDK.LoginCallback callback) {
        // Asks the server which account type is tied to this device. Code 0 routes by that type,
        // 1004 falls back to a guest device token, and anything else shows the mapped error.
        final Activity context = SGHwSDKImpl.getInstance().getContext();
        UiUtil.showLoading(context);
        NetWorkMgr.getInstance().getRelateTypeByDeviceId(context, new SGHwCallback.RelatTypeCallback() {

            @Override
            public void onRelatType(int code, int relatType) {
                // The spinner is closed before branching, so it is gone on every outcome.
                UiUtil.dissmissLoading(context);
                if (code == 0) {
                    showGetTokenByType(relatType, callback);
                } else if (code == 1004) {
                    getTokenDevice();
                } else {
                    UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                }
            }
        });
    }


    /**
     * Runs after user info for a guest. Past the limit it opens the bind tips flagged as coming
     * from auto login. Otherwise it completes the login and only then adds one to the guest login
     * count.
     */
    private void showBindTipsOrAutoLogin(Activity context, int code, SGHwSDK.UserInfo info) {
        if (isShowTips(context)) {
            isFormAutoLoginDevice = true;
            WELREVIOMgr.getInstance().showBindTipsView();
        } else {
            WELREVIOMgr.getInstance().notifyLoginDone(code, info);
            countGuestLogin(context);
        }
    }

    /**
     * 显示绑定提示信息或自动登录完成
     *
     * @param context
     * @param uid
     * @param token
     */
    private void showBindTipsOrDeviceLogin(Activity context, String uid, String token) {
        // For a fresh guest token, tips shown here skip getUserInfo entirely. Otherwise
        // getUserInfo runs, and loginCallback checks the same limit again. That check gives the
        // same answer because the count has not changed yet.
        if (isShowTips(context)) {
            isFormAutoLoginDevice = false;
            WELREVIOMgr.getInstance().showBindTipsView();
        } else {
            getUserInfo(uid, token);
        }
    }

    /**
     * 判断是否显示绑定提示窗口
     *
     * @param context
     */
    public boolean isShowTips(Activity context) {
        // Tips show only when the stored count is strictly above the server limit. With a limit of
        // 2, counts 0 to 2 pass and a count of 3 shows the tips.
        if (StorageMgr.getGuestLoginCount(context)
                > new Integer(StorageMgr.getGuestServerTimes(context))) {
            return true;
        }
        return false;
    }

    /**
     * 统计游客登录次数
     *
     * @param context
     */
    public void countGuestLogin(Activity context) {
        // Reads, increments and writes back the stored count. It runs once per guest login that
        // finished without tips here, and on every guest login that succeeds in doSGAuth.
        int guestLoginCount = StorageMgr.getGuestLoginCount(context);
        guestLoginCount++;
        StorageMgr.setGuestLoginCount(context, guestLoginCount);
    }

    private void getTokenDevice() {
        // The type is set to guest before the request, so tokenCallback sends the result down the
        // guest path.
        WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_GUEST);
        UiUtil.showLoading(SGHwSDKImpl.getInstance().getContext());
        NetWorkMgr.getInstance().getTokenDevice(tokenCallback);
    }

    public void showGetTokenByType(int relatType, SGHwSDK.LoginCallback callback) {
        // Stored first because tokenCallback, loginCallback and doSGAuth all branch on the last
        // login type.
        WELREVIOMgr.getInstance().setLastLoginType(relatType);
        if (relatType == KeyConfig.LOGIN_TYPE_SG) {
            WELREVIOMgr.getInstance().showLoginView(callback);
        } else if (relatType == KeyConfig.LOGIN_TYPE_FB) {
            loginFastFb();
        } else if (relatType == KeyConfig.LOGIN_TYPE_GP) {
            loginFastGp();
        } else {
            // Any type other than SG, Facebook or Google falls to the entry view.
            WELREVIOMgr.getInstance().showLoginEntryView(callback);
        }

    }

    /**
     * google 登录
     */
    private void loginFastGp() {
        // If no Google channel is configured, nothing happens and no error is shown. A channel
        // result comes back through the handlers installed by setFunChannelLoginCallback.
        SGChannel temp_egchannel_google = HwSDKConfig.getFunChannel("google");
        if (temp_egchannel_google != null) {
            temp_egchannel_google.login(SGHwSDKImpl.getInstance().getContext(), "true");
        }
    }

    /**
     * fb 登录
     */
    public void loginFastFb() {
        // As with Google, a missing Facebook channel makes this a silent no-op.
        SGChannel temp_egchannel_fb = HwSDKConfig.getFunChannel("facebook");
        if (temp_egchannel_fb != null) {
            temp_egchannel_fb.login(SGHwSDKImpl.getInstance().getContext(), "true");
        }
    }

    /**
     * Trades the channel identity in channelInfo for an SG account through AuthService, using the
     * last login type as the app type. On success it stores the token and builds the user record.
     * It also finishes NewMainDialogActivity if that is the context, then reports code 0.
     * Exceptions thrown while starting the request are only printed.
     */
    public void doSGAuth(final Activity context) {
        try {
            UiUtil.showLoading(context);
            final int lastLoginType = WELREVIOMgr.getInstance().getLastLoginType();
            AuthService.setAppType(String.valueOf(lastLoginType));
            AuthService.transformUid(context, channelInfo.getIdtoken(), channelInfo.getUserId(), channelInfo.getName(), "", new AuthUserCallback() {
                @Override
                public void onSuccess(TransformResponse transformUid, JSONObject text) {
                    UiUtil.dissmissLoading(context);
                    // This local shadows the field of the same name; a later line copies it into
                    // the shared instance explicitly.
                    TokenInfo mTokenInfo = new TokenInfo();
                    mTokenInfo.setId(transformUid.getResult().getAccesstoken().getId());
                    mTokenInfo.setUid(String.valueOf(transformUid.getUid()));
                    mTokenInfo.setCode(transformUid.getCode());
                    mTokenInfo.setDeviceId(transformUid.getResult().getAccesstoken().getDeviceId());
                    mTokenInfo.setCreateTime(transformUid.getResult().getAccesstoken().getCreateTime());
                    mTokenInfo.setExpireTime(transformUid.getResult().getAccesstoken().getExpireTime());
                    mTokenInfo.setNewUser(transformUid.getResult().getAccesstoken().isNewUser());
                    LoginMgr.getInstance().mTokenInfo = mTokenInfo;
                    saveTokenInfo(mTokenInfo, context);

                    SGHwSDK.UserInfo user = new SGHwSDK.UserInfo();
                    user.token = transformUid.getResult().getAccesstoken().getId();
                    user.code = transformUid.getCode();
                    user.account = transformUid.getResult().getUserinfo().getShowName();
                    user.longUid = String.valueOf(transformUid.getUid());
                    user.uid = String.valueOf(transformUid.getCpUid());
                    // 打开自动登录开关
                    WELREVIOMgr.getInstance().setAutoLogin(true);
                    // 区分游客登录和sg fb gp登录
                    if (lastLoginType == KeyConfig.LOGIN_TYPE_GUEST) {
                        // A guest here is counted at once, without the bind-tips check that the
                        // device-token path makes.
                        user.accountBound = false;
                        LoginMgr.getInstance().countGuestLogin(context);
                    } else {
                        user.accountBound = true;
                    }
                    //调用google渠道的revokeAccess
                    if (lastLoginType == KeyConfig.LOGIN_TYPE_GP) {
                        // Access is revoked on the Google channel only after the SG token has been
                        // received.
                        SGChannel temp_egchannel_google = HwSDKConfig.getFunChannel("google");
                        if (temp_egchannel_google != null) {
                            temp_egchannel_google.handleOpenCall("revokeAccess", null, null, null);
                        }
                    }
                    WELREVIOMgr.getInstance().mUserInfo = user;
                    StorageMgr.saveUid(context, user.longUid);
                    SGHwUtil.log(TAG, "relate = " + user.accountBound + user.longUid);
                    if (context instanceof NewMainDialogActivity) {
                        context.finish();
                    }
                    WELREVIOMgr.getInstance().notifyLoginDone(0, user);
                    //注册上报
                    if (mTokenInfo.isNewUser()) {
                        // The registration event fires after notifyLoginDone, with the method name
                        // taken from the last login type.
                        String logRigestMethod;
                        logRigestMethod = KeyConfig.getLogRigestMethod(lastLoginType);
                        List<SGDataMonitor> dataMonitors = SDKFactory.getDataMonitors();
                        for (SGDataMonitor monitor : dataMonitors) {
                            monitor.onEvent(null, "regist", logRigestMethod, 0, null);
                        }
                    }

                }

                @Override
                public void onFail(String msg, String text) {
                    UiUtil.dissmissLoading(context);
                    // The error code is parsed from the raw response text, not from msg.
                    int code = SGHwParserJson.getErrorCodeInfo(text).getCode();
                    // On -4, auto login is turned off and the whole SDK login starts again. Other
                    // codes log out instead.
                    if (code == -4) {
                        WELREVIOMgr.getInstance().setAutoLogin(false);
                        SGHwSDKImpl.getInstance().login();
                        if (null != context)
                            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                    } else {
                        WELREVIOMgr.getInstance().setLoginOut(true); // 打开登出开关
                        WELREVIOMgr.getInstance().setAutoLogin(false);
                        if (null != context)
                            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the same handlers on every configured channel except the overseas one. The context
     * is cast to Activity inside both handlers, so it must be an Activity when a channel calls
     * back.
     */
    public void setFunChannelLoginCallback(final Context context) {
        try {
            List<SGChannel> funChannelIds = HwSDKConfig.getFunChannelIds();
            for (SGChannel temp_egchannel : funChannelIds) {
                if (!HwSDKConfig.FUN_CHANNEL_OVERSEAS.equals(temp_egchannel.getChannelId())) {
                    temp_egchannel.setUserCallBack(new UserCallBackWrapper() {
                        @Override
                        public void onLoginFail(int code, String msg, String extra) {
                            SGLog.d("LoginMgronLoginFail:"+code+" msg"+msg);
                            // A login failure from any channel shows the Facebook tips string.
                            WELREVIOMgr.getInstance().setLoginOut(true); // 打开登出开关
                            WELREVIOMgr.getInstance().setAutoLogin(false);
                            //如果是gp，fb授权取消的话就调用
                            if (null != context)
                                UiUtil.showToast((Activity) context, RUtils.getString(context, "eg_new_error_get_fb_login_tips"));
                        }

                        @Override
                        public void onLoginChannleInfo(int code, String data) {
                            SGLog.d("LoginMgr onLoginChannleInfo: "+code);
                            // The parsed info must be stored on this instance before doSGAuth
                            // runs, because doSGAuth reads it from the field.
                            LoginMgr.this.channelInfo = SGChannelInfo.parseJson(data);
                            doSGAuth((Activity) context);
                        }

                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the advertising ID, or null when that ID is null or contains the marker
     * CannotGetDeviceId.
     */
    public String handleDeviceId() {
        String deviceID = SGHwUtil.getAdvertiseIdInThread(SGHwSDKImpl.getInstance().getContext());
        if (null != deviceID) {
            if (!deviceID.contains("CannotGetDeviceId")) {
               return deviceID;
            }
        }
        return null;
    }

    /**
     * Stores the id, the expiry as a string, and the uid. loginCallback later reads the id back as
     * the user's token.
     */
    public void saveTokenInfo(TokenInfo token, Activity context) {
        StorageMgr.saveTokenId(context, token.getId());
        StorageMgr.saveTokenExTime(context, String.valueOf(token.getExpireTime()));
        StorageMgr.saveUid(context, token.getUid());
    }

    /**
     * Shows a spinner when a context exists and fetches user info. The result lands in
     * loginCallback, not in any caller's callback.
     */
    public void getUserInfo(String uid, String token) {
        Activity context = SGHwSDKImpl.getInstance().getContext();
        if (context != null) {
            UiUtil.showLoading(context);
        }
        NetWorkMgr.getInstance().getUserInfo(uid, token, loginCallback);
    }

    /**
     * 关联账户找回
     *
     * @param callback
     */
    public void AssociaAccount(final SGHwSDK.LoginCallback callback) {
        // The flag is set on the shared instance, which is this object when the method is called
        // through getInstance.
        getInstance().isGameBind = true;
        WELREVIOMgr.getInstance().showLoginRelatedView(callback);
    }

    public void logOut(SGHwSDK.LoginCallback callback) {
        // Local flags are set before the server logout, and the caller's callback runs last
        // through doLogout.
        WELREVIOMgr.getInstance().setLoginOut(true); // 打开登出开关
        WELREVIOMgr.getInstance().setAutoLogin(false);
        NetWorkMgr.getInstance().loginout();
        WELREVIOMgr.getInstance().doLogout(callback);
    }

    public String getAndroidId() {
        Activity context = SGHwSDKImpl.getInstance().getContext();
        // Returns whatever storage holds. When that is null or empty, a network fetch starts whose
        // result this method ignores, so the caller still gets the null or empty value.
        String androidId = StorageMgr.readDeviceId(context);
        if ("".equals(androidId) || null == androidId) {
            NetWorkMgr.getInstance().getAndroidId(context, new NetWorkMgr.EGNetCallBack() {
                @Override
                public void onResult(int i, NetWorkMgr.NetworkResult networkResult) {

                }
            });
        }
        return androidId;
    }

    public void resetDevice() {
        NetWorkMgr.getInstance().resetDevice();
    }

}
