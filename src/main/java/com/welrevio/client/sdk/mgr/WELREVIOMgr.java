package com.welrevio.client.sdk.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.UiUtil;

/**
 * The login state of the overseas SDK (the signed-in user, the login callback, the auto-login,
 * logged-out and last-login-type switches kept by StorageMgr) and the way into its screens: each
 * show*View opens NewMainDialogActivity with the screen's "Action".
 */
public class WELREVIOMgr {
    private static final String TAG = "WELREVIOMgr";
    private static WELREVIOMgr mInstance;

    /** 1 while the permission tips dialog waits for the user's answer, -1 once access is granted */
    public static int showPerDialog = 0;
    public static AlertDialog alertDialog;

    public SGHwSDK.ReqPermissionCallback reqPermissionCallback;
    public SGHwSDK.LoginCallback mLoginCallback;
    public SGHwSDK.UserInfo mUserInfo;
    /** true when the own-account login screen was opened from the switch-account screen */
    public boolean loginBackFlag = false;
    private String mPaymentType;

    public static WELREVIOMgr getInstance() {
        if (mInstance == null) {
            mInstance = new WELREVIOMgr();
        }
        return mInstance;
    }

    private Activity getContext() {
        return SGHwSDKImpl.getInstance().getContext();
    }

    public SGHwSDK.UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * With auto-login on, the device signs in again the way it last did (LoginMgr.checkBindType);
     * otherwise the login entry screen opens.
     */
    public void login(SGHwSDK.LoginCallback callback) {
        mLoginCallback = callback;
        Activity context = getContext();
        if (StorageMgr.isAutoLogin(context) && !StorageMgr.isLoginOut(context)) {
            LoginMgr.getInstance().checkBindType(callback);
        } else {
            showLoginEntryView(callback);
        }
    }

    /** Asks the server again how this device signs in, after the token was refused. */
    public void reaptGetTokenWitch2Show(SGHwSDK.LoginCallback callback) {
        LoginMgr.getInstance().checkBindType(callback);
    }

    /** Reports the login's result to the callback that login() or a show*View was given. */
    public void notifyLoginDone(int code, SGHwSDK.UserInfo userInfo) {
        SGHwUtil.log(TAG, "notifyLoginDone " + code);
        if (code == 0) {
            mUserInfo = userInfo;
            setLoginOut(false);
        }
        if (mLoginCallback != null) {
            mLoginCallback.onLoginResult(code, userInfo);
        }
    }

    public void logOut(SGHwSDK.LoginCallback callback) {
        LoginMgr.getInstance().logOut(callback);
    }

    /** Forgets the signed-in user and reports the logout (3). */
    public void doLogout(SGHwSDK.LoginCallback callback) {
        mUserInfo = null;
        LoginMgr.getInstance().mTokenInfo = null;
        if (callback != null) {
            callback.onLoginResult(3, null);
        }
    }

    public void setAutoLogin(boolean isAutoLogin) {
        StorageMgr.setAutoLogin(getContext(), isAutoLogin);
    }

    public void setLoginOut(boolean isLoginOut) {
        StorageMgr.setLoginOut(getContext(), isLoginOut);
    }

    public void setLastLoginType(int type) {
        StorageMgr.setLastLoginType(getContext(), type);
    }

    public int getLastLoginType() {
        return StorageMgr.getLastLoginType(getContext());
    }

    public void setPaymentType(String type) {
        mPaymentType = type;
    }

    public String getPaymentType() {
        return mPaymentType;
    }

    public void showLoginEntryView(SGHwSDK.LoginCallback callback) {
        mLoginCallback = callback;
        showView("Loginentry");
    }

    public void showLoginView(SGHwSDK.LoginCallback callback) {
        mLoginCallback = callback;
        showView("Login");
    }

    public void showLoginRelatedView(SGHwSDK.LoginCallback callback) {
        mLoginCallback = callback;
        showView("Related");
    }

    public void showBindTipsView() {
        showView("BindTips");
    }

    public void showChoosePayway() {
        showView("GooglePay");
    }

    public void showRechargePayway() {
        showView("Recharge");
    }

    public void showEGPointEnoughPayway() {
        showView("EGPointEnoughPay");
    }

    /** A guest registers or binds an SG account before paying with points. */
    public void showBandingPayway() {
        showView("Banding");
    }

    /**
     * Back from a pay screen: to the choice of payment when the config offers one ("thirdpay"
     * "yes"), else the pay screens close.
     */
    public void showPayviewByBack(Activity activity) {
        if ("yes".equals(StorageMgr.getCfgThirdPay(activity))) {
            showChoosePayway();
        } else {
            activity.finish();
        }
    }

    /** Shows the screen in the open dialog activity, else opens one with the screen's action. */
    private void showView(String action) {
        NewMainDialogActivity dialog = NewMainDialogActivity.getInstance();
        if (dialog != null && !UiUtil.isFinish(dialog)) {
            dialog.createFragmentForDialog(action);
            return;
        }
        Activity context = getContext();
        Intent intent = new Intent(context, NewMainDialogActivity.class);
        intent.putExtra("Action", action);
        context.startActivity(intent);
    }

    public boolean hasPermission(Context context, String[] perSet) {
        for (String permission : perSet) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean showRationale(Activity context, String[] perSet) {
        for (String permission : perSet) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                return true;
            }
        }
        return false;
    }

    public void showPermissionTisDialog(Activity activity, String[] perSet) {
        showPerDialog = 1;
        UiUtil.showPermissionTisDialog(activity, perSet);
    }

    public void destroy() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        mInstance = null;
    }
}
