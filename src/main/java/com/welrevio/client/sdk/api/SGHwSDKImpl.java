/*
 * Acts as a lazily created singleton facade that stores the current Activity and forwards login,
 * logout, payment, sharing, account binding and permission requests to manager singletons such as
 * WELREVIOMgr, LoginMgr, SGPayMgr and NetWorkMgr. initAll or init should run first, since they set
 * mActivity, which many methods pass to toasts, dialogs, intents and managers. setLoginCallback
 * should run before login, logOut and pay, because those hand mLoginCallbackHook to the managers
 * and the hook stays null until then. The hook updates the auto-login state, retries login on some
 * codes, shows a welcome toast and then relays the result to the app's callback. destroy clears
 * the singleton, so the next getInstance builds a fresh object with no Activity or callbacks.
 */
package com.welrevio.client.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.sdk.activity.Center;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.mgr.LoginMgr;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.SGPayMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.sdk.share.ShareMgr;
import com.welrevio.client.sdk.widget.FloatViewWelcome;
import com.welrevio.client.utils.PermissionUtils;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

import java.math.BigDecimal;

public class SGHwSDKImpl{


    private static SGHwSDKImpl mInstance;
    private static final String TAG = "SGHwSDKImpl";
    private Activity mActivity;
    /**
     * Wrapper around mLoginCallback that is handed to the managers instead of the app callback;
     * null until setLoginCallback runs.
     */
    public SGHwSDK.LoginCallback mLoginCallbackHook;
    private SGHwSDK.LoginCallback mLoginCallback;
    public SGHwSDK.LoadWebCallback mLoadWebCallback;
    private ShareMgr mShareMgr;

    /**
     * Creates the instance on the first call, and again after destroy has cleared mInstance.
     */
    public static SGHwSDKImpl getInstance() {
        if (mInstance == null) {
            mInstance = new SGHwSDKImpl();
        }
        return mInstance;
    }


    /**
     * 返回Entity中封装的参数
     */
    public SGHwSDK.UserInfo getUserInfo() {
        // Reads from WELREVIOMgr on every call; nothing is cached in this class.
        return    WELREVIOMgr.getInstance().getUserInfo();
    }


    /**
     * app第一次初始化时调用
     */
    public void initAll(Activity activity) {
        SGLog.d("SGHwSDKImpl initAll...");
        mActivity = activity;
        init(mActivity);//egsdk 初始化
        boolean isReqPermission = SGInfo.isRequstPermission();//是否向用户请求动态权限
        if (isReqPermission) {
            boolean hasReadPermission = hasPermission(activity, PermissionUtils.storageAndRecord);
            SGLog.d("SGHwSDKImpl initAll is need permission " + hasReadPermission + " requstPermission:" + isReqPermission);
            if (!hasReadPermission) {
                WELREVIOMgr.getInstance().showPermissionTisDialog(activity,PermissionUtils.storageAndRecord);
            }
        }
    }

    /**
     * egsdk 初始化
     **/
    public void init(Activity activity) {
        SGLog.d("SGHwSDKImpl init...");
        mActivity = activity;
        SGHwUtil.getDeviceAdidByInit(activity);
        NetWorkMgr.getInstance().doGetSyncCfg(activity);//拉取渠道配置参数

        // endsWith tests whether the constant ends with the channel code, not the reverse, so a
        // code equal to the constant or to a trailing part of it requests the Bazaar key, and
        // every other code requests the Google key.
        if (KeyConfig.ORDER_TYPE_CAFEBAZAAR.endsWith(SGInfo.getChannelCode())) {
            NetWorkMgr.getInstance().doGetBazaarKey(activity);//获取bazaar支付密钥
        } else {
            NetWorkMgr.getInstance().doGetGoogleKey(activity);//获取google支付密钥
        }



    }

    /**
     * 显示用户欢迎语Toast
     * @param code
     * @param userInfo
     */
    private void showWelcomeByToast(int code,SGHwSDK.UserInfo userInfo){
        // Only code 0 shows a toast; every other result code returns without any UI.
        if(code==0){
            SGHwSDKImpl sdkInstance = SGHwSDKImpl.getInstance();
            Activity activity = sdkInstance.getContext();
            if(activity != null && userInfo != null){
                // Exceptions here are printed and swallowed, so a failing toast never stops the
                // hook from forwarding the result to the app callback.
                try {
                    // The name shown is chosen in this order: account, then thirdNickName, then
                    // the localized guest label followed by uid.
                    String flag = userInfo != null && userInfo.account != null ? userInfo.account : (userInfo.thirdNickName != null ? userInfo.thirdNickName : RUtils.getString(activity, "eg_string_user_guest") + userInfo.uid);
                    UiUtil.showToast(activity, RUtils.getString(activity, "eg_string_welcome_back")+","  +flag);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置登录验证回调
     * @param loginCallback
     */
    public void setLoginCallback(SGHwSDK.LoginCallback loginCallback){
        mLoginCallback = loginCallback;
        // Passes mActivity, which is still null if neither init nor initAll has run yet.
        LoginMgr.getInstance().setFunChannelLoginCallback(mActivity);
        mLoginCallbackHook = new SGHwSDK.LoginCallback(){

            @Override
            public void onLoginResult(int code, SGHwSDK.UserInfo userInfo) {
                // Code 0 enables auto-login and 3 disables it. Any other code also disables it and
                // calls login() again with this same hook, so a result of 2 starts a new login
                // attempt whose result comes back here.
                if(code == 0){
                    WELREVIOMgr.getInstance().setAutoLogin(true);
                }else if(code == 3){
                    WELREVIOMgr.getInstance().setAutoLogin(false);
                }else{
                    WELREVIOMgr.getInstance().setAutoLogin(false);
                    SGHwSDKImpl.getInstance().login();
                }

                // Both the welcome toast and the forwarding need a registered app callback; the
                // auto-login update above happens either way.
                if(mLoginCallback != null){
                    showWelcomeByToast(code,userInfo);
                    mLoginCallback.onLoginResult(code, userInfo);
                }
            }

        };
    }

    /**
     * 用户取消登录时，向登录回调返回结果码1
     */
    public void setUserCancelCallback() {
        // Reports code 1 straight to the app callback and skips the hook, so the auto-login state
        // is not changed and no login retry starts.
        if(mLoginCallback != null){
            mLoginCallback.onLoginResult(1, null);
        }
    }

    public void login() {
        // Passes the hook, not mLoginCallback; the hook is null if setLoginCallback has not run.
        WELREVIOMgr.getInstance().login(mLoginCallbackHook);
    }

    public void loginFastFb() {
        LoginMgr.getInstance().loginFastFb();
    }

    public void switchAccount() {
        // Switching accounts goes through the logout flow with a cancelable tips dialog.
        logOut(true);
    }

    /**
     * 显示兑币页面
     */
    public void pay(final PayInfo info, SGHwSDK.PayCallback payCallback) {


        //要求用户必须是在登录的情况下才能充值
        if(!isLogined()){
            // When no one is logged in, a toast and the login entry view are shown and this
            // payment request is dropped; it is not resumed after login.
            UiUtil.showToast(mActivity,RUtils.getString(mActivity, "eg_string_check_no_login"));
            WELREVIOMgr.getInstance().showLoginEntryView(mLoginCallbackHook);
            return;
        }



        // A nonzero preparePay result stops the flow before any pay channel is chosen;
        // checkWhitchPay runs only after preparation returns 0.
        int result = SGPayMgr.getInstance().preparePay(info, payCallback);
        if (result != 0) {
            return;
        }
        SGPayMgr.getInstance().checkWhitchPay(info, payCallback);
    }




    /**
     * 注销
     */
    public void logOut(boolean isCancelable) {

        // There are three cases. Not logged in opens the login entry. A bound account logs out
        // through WELREVIOMgr with the hook. An unbound guest account gets the logout tips dialog
        // instead.
        if (!isLogined()) {//未登录
            WELREVIOMgr.getInstance().showLoginEntryView(mLoginCallbackHook);
        } else {
            if (isRelated()) {//关联账号
                WELREVIOMgr.getInstance().logOut(mLoginCallbackHook);
            } else {
                if (mActivity == null)
                    mActivity = getContext();
                try {
                    UiUtil.showGuestLogoutTips(mActivity, isCancelable);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        }

    }

    /**
     * 是否关联账户
     */
    public boolean isRelated() {
        SGHwSDK.UserInfo userInfo = SGHwSDKImpl.getInstance().getUserInfo();
        // Missing user info counts as not bound.
        return userInfo == null ? false : userInfo.accountBound;
    }

    /**
     * 是否登录过
     */
    private boolean isLogined() {
        SGHwSDK.UserInfo userInfo = WELREVIOMgr.getInstance().getUserInfo();
        // Both longUid and uid must be non-null to count as logged in; either one alone counts as
        // logged out.
        return userInfo == null ? false : userInfo.longUid != null && userInfo.uid != null;
    }

    /**
     * 悬浮按钮-->User Center（账号管理）
     */
    public void floatOpenItemUCenter() {


        if(!isLogined()){
            UiUtil.showToast(mActivity,RUtils.getString(mActivity,"eg_string_check_no_login"));
            return;
        }

        // Starts the account center from the stored Activity, so init must have set mActivity.
        Intent intent = new Intent(mActivity, Center.class);
        mActivity.startActivity(intent);
    }


    //获取EG当前界面的activity
    public Activity getContext() {
        return mActivity;
    }



    /**
     * 获取应用名称
     * @return
     */
    public String getAppName() {
        return SGHwUtil.getAppName(SGHwSDKImpl.getInstance().getContext());
    }


    /**
     * 监听生命周期，销毁悬浮球 释放资源
     */

    public void destroy() {
        // Exits the floating view and destroys WELREVIOMgr before the singleton is cleared. The
        // next getInstance has no Activity or callbacks until init and setLoginCallback run again.
        FloatViewWelcome.exit();
        WELREVIOMgr.getInstance().destroy();
        mInstance = null;
        if (mShareMgr != null) {
            mShareMgr = null;
        }
    }

    public void onResume(){
        // Acts only while showPerDialog is 1. If the permissions are now granted, it dismisses the
        // dialog, sets the flag to -1 so later resumes skip this, reruns init and reports 0 to the
        // permission callback. If they are still missing, it replaces the dialog with a
        // resume-permission dialog and leaves the flag at 1, so the prompt comes back on each
        // resume.
        if (SGInfo.isRequstPermission()) {
            boolean hasRead = hasPermission(mActivity, PermissionUtils.storageAndRecord);
            if (hasRead && WELREVIOMgr.showPerDialog == 1) {
                if (WELREVIOMgr.alertDialog != null) {
                    WELREVIOMgr.alertDialog.dismiss();
                }
                WELREVIOMgr.showPerDialog = -1;
                init(mActivity);
                if (WELREVIOMgr.getInstance().reqPermissionCallback != null) {
                    WELREVIOMgr.getInstance().reqPermissionCallback.onReqResult(0);
                }
            } else if (!hasRead && WELREVIOMgr.showPerDialog == 1) {
                if (WELREVIOMgr.alertDialog != null) {
                    WELREVIOMgr.alertDialog.dismiss();
                }
                WELREVIOMgr.alertDialog = UiUtil.showResumePermissionDialog(mActivity, PermissionUtils.storageAndRecord);
                WELREVIOMgr.alertDialog.show();
            }
        }
    }

    public void getServerPrice(final String type){
        // The price request is asynchronous. The dialog is chosen in the callback, which reads
        // SGPayMgr.mPayInfo and NetWorkMgr.egpoint as they are at that moment.
        NetWorkMgr.getInstance().dogetPayPrice(new NetWorkMgr.EGNetCallBack() {
            @Override
            public void onResult(int resultCode, final NetWorkMgr.NetworkResult v) {
                if (resultCode == 0) {
                    whichShowByEgPoint(type);
                }else{
                    // On failure, shows the message that StateCodeUtil maps from the result code.
                    UiUtil.showToast(getContext(), StateCodeUtil.getStringByCode(getContext(), resultCode));
                }
            }
        });
    }

    /**
     * 根据EGpoint的值 和 商品价格去判断应该显示哪个dialog  type 为"yes"时在NewMainDialogActivity中显示
     */
    public void whichShowByEgPoint(String type){
        //将数据填充给 entity
        PayInfo mPayInfo = SGPayMgr.getInstance().mPayInfo;
        // The unit price times 100 gives the points needed. For example, a unit price of "2.5"
        // gives 250.0, stored as the string "250.0", and (int) cur is 250, which is compared with
        // egpoint parsed as an integer; egpoint must hold an integer string.
        BigDecimal unitPrice = new BigDecimal(mPayInfo.getProductUnitPrice());
        double cur = unitPrice.doubleValue() * 100;
        mPayInfo.setVirtualCurrencyBalance(cur + "");

        //拿到EGPOINT
        NetWorkMgr netWorkMgr = NetWorkMgr.getInstance();
        String egpoint = netWorkMgr.egpoint;
        // A type of "yes" opens fragments inside NewMainDialogActivity, and any other value uses
        // WELREVIOMgr's pay-way views. In both branches, a balance equal to the price counts as
        // enough.
        if(type.equals("yes")){
            if ((int) cur > Integer.valueOf(egpoint)){ //点充不够，弹出充值界面
                NewMainDialogActivity.getInstance().createFragmentForDialog("Recharge");
            }else { //点充足够
                NewMainDialogActivity.getInstance().createFragmentForDialog("EGPointEnoughPay");
            }
        }else {
            if ((int) cur > Integer.valueOf(egpoint)){ //点充不够，弹出充值界面
                WELREVIOMgr.getInstance().showRechargePayway();
            }else { //点充足够
                WELREVIOMgr.getInstance().showEGPointEnoughPayway();
            }

        }
    }


    //关联账号界面
    public void AssociaAccount() {
        // Only a logged-in, unbound account opens the binding flow, which reports through the
        // hook. A bound account gets no response at all.
        if(isLogined()){
            if(!isRelated()){
                LoginMgr.getInstance().AssociaAccount(mLoginCallbackHook);
            }
        }else{
            UiUtil.showToast(mActivity,RUtils.getString(mActivity, "eg_string_check_no_login"));
        }
    }


    //悬浮球->账号关联(关联引导)
    public void showBindTipsView() {
        // There is no login check here: with no user info, isRelated returns false, so the tips
        // view still shows.
        if (!isRelated()) {
            WELREVIOMgr.getInstance().showBindTipsView();
        }
    }


    /**
     * 动态权限部分
     **/

    boolean hasPermission(Context context, String[] perSet) {
        // Both the permission check and the rationale query are delegated to WELREVIOMgr.
        return WELREVIOMgr.getInstance().hasPermission(context, perSet);
    }

    public boolean showRationale(Activity context, String[] perSet) {
        return WELREVIOMgr.getInstance().showRationale(context, perSet);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }











    /**
     * 分享图文到特定APP
     */
    public void shareImageToApp(ShareInfo shareInfo, ShareCallBack shareCb){
        // Creates a new ShareMgr on every image share and replaces any earlier one, while
        // shareLinkToApp reuses the existing instance.
        mShareMgr = new ShareMgr();
        mShareMgr.shareImageToApps(getContext(),shareInfo,shareCb);
    }

    /**
     * 分享链接
     */
    public void shareLinkToApp(ShareInfo shareInfo, ShareCallBack shareCb){
        if(mShareMgr == null)
            mShareMgr = new ShareMgr();
        mShareMgr.shareLinkToApps(getContext(),shareInfo,shareCb);
    }



    /**
     * The body is empty, so the Activity passed in is not stored; only init and initAll set
     * mActivity.
     */
    public void setActivity(Activity activity) {
    }

    public void onCreate(Activity ctx, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onStart() {

    }

    public void onStop() {

    }



    void onApplicationAttachBaseContext(Context ctx) {
    }

    void onApplicationCreate(Context ctx) {
    }

    public void onApplicationTerminate(Context ctx) {
    }

}
