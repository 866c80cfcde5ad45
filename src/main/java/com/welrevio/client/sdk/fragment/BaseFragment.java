/*
 * Shared base for the SDK's dialog fragments: it captures the host activity and its resources on
 * creation, looks up views and drawables by resource name, and picks localized button backgrounds
 * from the current language. It also carries the common login flow: mGetTokenCallback saves a new
 * token and, for a guest, may first show bind tips, otherwise it fetches user info into
 * mFbLoginCallBack. That callback records the login state, finishes the host activity and reports
 * the result through WELREVIOMgr.notifyLoginDone. handleRegOrBindRegGetUserInfo and
 * notifyFastLoginByFragment give subclasses the same store, finish and notify ending.
 */
package com.welrevio.client.sdk.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.api.SDKFactory;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGDataMonitor;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.HwSDKConfig;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sdk.bean.TokenInfo;
import com.welrevio.client.sdk.callback.SGHwCallback;
import com.welrevio.client.sdk.mgr.AccountMgr;
import com.welrevio.client.sdk.mgr.LoginMgr;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.sdk.mgr.StorageMgr;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

/**
 * Fragment的基类
 *
 */
public class BaseFragment extends Fragment {
    private static String TAG = BaseFragment.class.getSimpleName();
    /**
     * Host activity taken in onCreate; every helper and callback uses it, and it stays null if the
     * fragment had no activity at that moment.
     */
    protected Activity context;
    /**
     * Set only when context is non-null.
     */
    protected Resources res;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SGHwUtil.log(TAG, "--->onCreate");
        context = getActivity();
        if (context != null) {
            res = context.getResources();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SGHwUtil.log(TAG, "--->onCreateView");
        // Subclasses supply their own layout by overriding this; here it only logs and defers to
        // Fragment.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SGHwUtil.log(TAG, "--->onActivityCreated");
    }

    /**
     * Unlike Fragment.getView(), resolves a view id from its resource name through RIdUtils and
     * looks it up inside the given view.
     */
    protected View getView(View view, String name) {
        int viewId = RIdUtils.getViewId(context, name);
        return view.findViewById(viewId);
    }

    /**
     * Applies the back drawable for any language other than zh-CN, compared case-insensitively;
     * for zh-CN the button keeps its existing background.
     */
    void setBackImage(ImageButton backIBtn) {
        Drawable draw_back = RUtils.getDrawable(context, "eg_new_find_pwd_back_bg");
        String language = SGHwUtil.getLanguage(context);
        if (!language.equalsIgnoreCase("zh-CN")) {
            backIBtn.setBackground(draw_back);
        }
    }
    /**
     * Uses koDrawble when the language is ko-KR, ignoring case, and enDrawble for every other
     * language.
     */
    public void setLoginImage(LinearLayout btnLayout,String enDrawble,String koDrawble){
        Drawable loginSG = RUtils.getDrawable(context, enDrawble);
        String language = SGHwUtil.getLanguage(context);
        if (language.equalsIgnoreCase("ko-KR")) {
            loginSG = RUtils.getDrawable(context, koDrawble);
        }
        btnLayout.setBackground(loginSG);

    }
    /**
     * Picks the Korean set of entry backgrounds when the language is exactly ko-KR and the default
     * set otherwise; unlike the methods above, the String switch is case-sensitive, so ko-kr gets
     * the default set.
     */
    void setLoginBtnImage(LinearLayout loginSG, LinearLayout loginFb, LinearLayout loginGp, LinearLayout guessLayout) {
        if (context==null){
            return;
        }
        String drawableFBName;
        String drawableSGName;
        String drawableGPName;
        String language = SGHwUtil.getLanguage(context);
        String drawableGuest;
        switch (language){
            case "ko-KR":
                drawableSGName = "eg_new_login_entry_fenredor_kr";
                drawableFBName = "eg_new_login_entry_fb_kr";
                drawableGPName = "eg_new_login_entry_gp_kr";
                drawableGuest = "eg_new_login_entry_guest_kr";
                break;
            default:
                drawableSGName = "eg_new_login_entry_eg";
                drawableFBName = "eg_new_login_etry_fb_bg";
                drawableGPName = "eg_google_login_bg";
                drawableGuest = "eg_login_switch_guest_bg";
                break;
        }
        Drawable entrySGBg = RUtils.getDrawable(context, drawableSGName);
        loginSG.setBackground(entrySGBg);

        Drawable entryFBBg =  RUtils.getDrawable(context, drawableFBName);
        loginFb.setBackground(entryFBBg);

        Drawable entryGPBg =  RUtils.getDrawable(context,drawableGPName);
        loginGp.setBackground(entryGPBg);
        // The guest button is optional; passing null skips it.
        if (guessLayout!=null){
            Drawable entryGuestBg =  RUtils.getDrawable(context,drawableGuest);
            guessLayout.setBackground(entryGuestBg);
        }
    }
    /**
     * Same language rule as setLoginBtnImage, applied to the three relate buttons, with no
     * optional guest button.
     */
    void setRelateBtnImage(LinearLayout rlSG, LinearLayout rlFB, LinearLayout rlGP) {
        if (context==null){
            return;
        }
        String language = SGHwUtil.getLanguage(context);
        String drawableSGName;
        String drawableFBName;
        String drawableGPName;
        // 绑定按钮背景
        switch (language){
            case "ko-KR":
                drawableSGName = "eg_new_relate_fenredor_kr";
                drawableFBName = "eg_new_relate_fb_kr";
                drawableGPName = "eg_new_relate_gp_kr";
                break;
            default:
                drawableSGName = "eg_new_relate_fenredor_bg";
                drawableFBName = "eg_new_relate_fb_bg";
                drawableGPName = "eg_new_relate_gp_bg";
                break;
        }
        Drawable drawSGEG = RUtils.getDrawable(context, drawableSGName);
        rlSG.setBackground(drawSGEG);
        Drawable drawFB = RUtils.getDrawable( context, drawableFBName);
        rlFB.setBackground(drawFB);
        Drawable drawGP = RUtils.getDrawable(context, drawableGPName);
        rlGP.setBackground(drawGP);
    }


    /**
     * Handles a token result: loading ends first, then code 0 saves the token, code 2 shows the
     * dedicated tip string and any other code shows the message for that code.
     */
    SGHwCallback.GetTokenCallback mGetTokenCallback = new SGHwCallback.GetTokenCallback() {
        @Override
        public void onTokenResult(int code, TokenInfo tokenInfo) {
            SGHwUtil.log(TAG, TAG + "loginInUI:code=" + code);
            UiUtil.dissmissLoading(context);
            if (code == 0) {
                LoginMgr.getInstance().saveTokenInfo(tokenInfo, context);
                // Read once and used both to choose the guest path and to name the registration
                // method for the data monitors.
                int loginType = WELREVIOMgr.getInstance().getLastLoginType();
                if (loginType == KeyConfig.LOGIN_TYPE_GUEST) {
                    showBindTipsOrDeviceLogin(tokenInfo.getUid(), tokenInfo.getId());
                } else {
                    // Loading is shown again because the user info request is asynchronous and
                    // answers through mFbLoginCallBack.
                    UiUtil.showLoading(context);
                    NetWorkMgr.getInstance().getUserInfo(tokenInfo.getUid(), tokenInfo.getId(), mFbLoginCallBack);
                }
                // Runs after either branch has started, so each data monitor gets one regist event
                // for a new user whichever path was taken.
                if (tokenInfo.isNewUser()){//用户首次登录
                    for (SGDataMonitor dataMonitor : SDKFactory.getDataMonitors()) {
                        dataMonitor.onEvent(null, "regist", KeyConfig.getLogRigestMethod(loginType), 0, null);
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
     * 登录回调
     */
    protected SGHwSDK.LoginCallback mFbLoginCallBack = new SGHwSDK.LoginCallback() {
        // On 0 the login is completed: auto-login is enabled, accountBound is false only for a
        // guest login, the stored token and the uid are synced, then the host activity finishes
        // before notifyLoginDone reports the user.
        @Override
        public void onLoginResult(int code, SGHwSDK.UserInfo userInfo) {
            UiUtil.dissmissLoading(context);
            if (code == 0) {
                WELREVIOMgr.getInstance().setAutoLogin(true);
                // 检查当前登录类型是不是游客登录
                if (WELREVIOMgr.getInstance().getLastLoginType() == KeyConfig.LOGIN_TYPE_GUEST) {
                    userInfo.accountBound = false;
                    LoginMgr.getInstance().countGuestLogin(context);
                }else {
                    userInfo.accountBound = true;
                }

                // For a gp login the google channel, if configured, is asked to revokeAccess once
                // the user info has arrived.
                if (WELREVIOMgr.getInstance().getLastLoginType()==KeyConfig.LOGIN_TYPE_GP){//gp登录需要清gp授权
                    SGChannel chan = HwSDKConfig.getFunChannel("google");
                    if (chan!=null){
                        chan.handleOpenCall("revokeAccess", null,null,null);
                    }
                }
                // The token attached to the user is read back from storage, and the uid from the
                // response is saved there.
                userInfo.token = StorageMgr.readTokenId(context);
                StorageMgr.saveUid(context, userInfo.longUid);
                SGHwUtil.log(TAG, "relate = " + userInfo.accountBound + userInfo.longUid);
                SGHwUtil.log(TAG, "code = " + code + userInfo.accountBound + userInfo.uid);
                context.finish();

                WELREVIOMgr.getInstance().notifyLoginDone(code, userInfo);
            } else if (code == -4) {
                WELREVIOMgr.getInstance().setAutoLogin(false);
                SGHwSDKImpl.getInstance().login();
                // The toast is skipped when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    UiUtil.showToast(context, StateCodeUtil.getStringByCode(getActivity(), code));
                }
            } else {
                // Any other failure sets the logged-out flag as well as disabling auto-login.
                WELREVIOMgr.getInstance().setLoginOut(true);
                WELREVIOMgr.getInstance().setAutoLogin(false);
                if (getActivity() != null) {
                    UiUtil.showToast(context, StateCodeUtil.getStringByCode(getActivity(), code));
                }
            }
        }
    };

    /**
     * Switches the dialog to BindTips, clearing isFormAutoLoginDevice, when LoginMgr says tips
     * should show; otherwise fetches user info straight away with the guest token.
     */
    private void showBindTipsOrDeviceLogin(String uid,String token){
        if (LoginMgr.getInstance().isShowTips(context)) {
            LoginMgr.getInstance().isFormAutoLoginDevice = false;
            NewMainDialogActivity.getInstance().createFragmentForDialog("BindTips");
        } else {
            UiUtil.showLoading(context);
            NetWorkMgr.getInstance().getUserInfo(uid, token, mFbLoginCallBack);
        }
    }

    /**
     * Stores the account as the default with two MD5 values, of pwd+account and of pwd alone,
     * enables auto-login, reports the user and finishes the activity; a bind then shows the bound
     * message, while any other type fires one SG regist event per data monitor.
     */
    void handleRegOrBindRegGetUserInfo(String type,String account,String pwd,int code, SGHwSDK.UserInfo userInfo) {
        AccountMgr.Account acc = new AccountMgr.Account(account, SGHwUtil.md5(pwd+account), SGHwUtil.md5(pwd), "0");
        AccountMgr.getInstance().addDefault(acc);
        WELREVIOMgr.getInstance().setAutoLogin(true);
        WELREVIOMgr.getInstance().notifyLoginDone(code, userInfo);
        context.finish();
        if ("bind".equals(type)) {
            UiUtil.showToast(context, RUtils.getString(context,"eg_new_pay_banding_header"));
        } else {
            for (SGDataMonitor dataMonitor : SDKFactory.getDataMonitors()) {
                dataMonitor.onEvent(null, "regist", KeyConfig.getLogRigestMethod(KeyConfig.LOGIN_TYPE_SG), 0, null);
            }
        }
    }

    /**
     * Records a guest login type with auto-login on, then finishes the host activity before
     * reporting the result, the same order mFbLoginCallBack uses.
     */
    void notifyFastLoginByFragment(int code, SGHwSDK.UserInfo userInfo) {
        WELREVIOMgr.getInstance().setAutoLogin(true);
        WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_GUEST);
        context.finish();
        WELREVIOMgr.getInstance().notifyLoginDone(code, userInfo);
    }
}
