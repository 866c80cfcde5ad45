/*
 * Gives the channel one lazily made object whose methods hand each call to the single SGHwSDKImpl,
 * so the login, pay and web-page callbacks are kept there rather than here. Most methods forward
 * their arguments unchanged. The two web openers are different: they store the LoadWebCallback in
 * SGHwSDKImpl.mLoadWebCallback and then start their activity themselves. The nested interfaces
 * define the result callbacks, and UserInfo carries the signed-in user as plain public fields.
 */
package com.welrevio.client.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.sdk.activity.AnnounceActivity;
import com.welrevio.client.sdk.activity.HrefWebActivity;

/**
 * The overseas account and pay SDK as its channel (sgoverseas SGChannelImpl) calls it: the
 * callback types, the user info and one instance over SGHwSDKImpl, which opens the account screens
 * (NewMainDialogActivity and its fragments), the pay screens, the web pages and share. Calls not
 * joined yet only log.
 */
public class SGHwSDK {
    /**
     * Held for the life of the process once getInstance creates it; the object carries no state of
     * its own.
     */
    private static SGHwSDK sInstance;

    /** 登录结果：0 成功，1 取消，3 登出，其他为失败码 */
    public interface LoginCallback {
        void onLoginResult(int code, UserInfo userInfo);
    }

    /** 支付结果：0 成功，其他为失败码 */
    public interface PayCallback {
        void onPayResult(int code);
    }

    public interface LoadWebCallback {
        void onLoadWebResult(int code);
    }

    public interface KSSDKResultCallback {
        void onResult(int code);
    }

    public interface KSSDKGetInfoResultCallback {
        void onInfoResult(int code, String info);
    }

    public interface ReqPermissionCallback {
        void onReqResult(int code);
    }

    /** 登录用户 */
    public static class UserInfo {
        public int code;
        public String token;
        public String longUid;
        public String uid;
        public String account;
        public String thirdNickName;
        public boolean accountBound;
        public boolean isnew;
        public boolean silent;
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static SGHwSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SGHwSDK();
        }
        return sInstance;
    }

    /**
     * Only the activity reaches SGHwSDKImpl.initAll; the saved state bundle is never read.
     */
    public void init(Activity activity, Bundle savedInstanceState) {
        SGHwSDKImpl.getInstance().initAll(activity);
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        SGHwSDKImpl.getInstance().setLoginCallback(loginCallback);
    }

    public void login() {
        SGHwSDKImpl.getInstance().login();
    }

    public void switchAccount() {
        SGHwSDKImpl.getInstance().switchAccount();
    }

    /**
     * Passes false to SGHwSDKImpl.logOut on every call, so the game cannot choose the other value
     * through this method.
     */
    public void logout() {
        SGHwSDKImpl.getInstance().logOut(false);
    }

    public void associaAccount() {
        SGHwSDKImpl.getInstance().AssociaAccount();
    }

    public void showBindTipsView() {
        SGHwSDKImpl.getInstance().showBindTipsView();
    }

    public void openUCenter() {
        SGHwSDKImpl.getInstance().floatOpenItemUCenter();
    }

    /** The app's announcement page; its result (1 when closed) goes to the callback. */
    public void openAnnounce(Activity activity, LoadWebCallback callback) {
        // The callback is stored on the implementation before the activity starts, so the page can
        // report to it. Opening a second page replaces the stored callback.
        SGHwSDKImpl.getInstance().mLoadWebCallback = callback;
        activity.startActivity(new Intent(activity, AnnounceActivity.class));
    }

    public void pay(PayInfo payInfo, PayCallback callback) {
        SGHwSDKImpl.getInstance().pay(payInfo, callback);
    }

    public void shareLinkToApps(ShareInfo shareInfo, ShareCallBack callBack) {
        SGHwSDKImpl.getInstance().shareLinkToApp(shareInfo, callBack);
    }

    public void shareImageToApps(ShareInfo shareInfo, ShareCallBack callBack) {
        SGHwSDKImpl.getInstance().shareImageToApp(shareInfo, callBack);
    }

    /** The page at the url in the SDK's web activity; its result (3 when closed) goes to the callback. */
    public void openHrefWeb(Activity activity, String url, LoadWebCallback callback) {
        SGHwSDKImpl.getInstance().mLoadWebCallback = callback;
        // The url reaches HrefWebActivity in the extra "href_url"; a null url is put there as
        // given.
        activity.startActivity(new Intent(activity, HrefWebActivity.class).putExtra("href_url", url));
    }

    public void openFAQWeb(Activity activity) {
        screenMissing("openFAQWeb");
    }

    public void faqToEmail(Activity activity, String email) {
        screenMissing("faqToEmail");
    }

    public void showExistDialog(Activity activity) {
        screenMissing("showExistDialog");
    }

    public void showScoreDialog(Context context, KSSDKResultCallback callback) {
        screenMissing("showScoreDialog");
    }

    public void getNewMessageNum(KSSDKResultCallback callback) {
        screenMissing("getNewMessageNum");
    }

    public void getAnnoSetting(KSSDKGetInfoResultCallback callback) {
        screenMissing("getAnnoSetting");
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity argument is dropped; only the request code, result code and data reach the
        // implementation.
        SGHwSDKImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, ReqPermissionCallback callback) {
    }

    /**
     * Of the lifecycle hooks, only resume, activity result and destroy reach SGHwSDKImpl; the
     * other hooks here do nothing.
     */
    public void onResume(Activity activity) {
        SGHwSDKImpl.getInstance().onResume();
    }

    public void onPause(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestory(Activity activity) {
        SGHwSDKImpl.getInstance().destroy();
    }

    /**
     * Logs a warning naming the SGHwSDK method that was called.
     */
    private void screenMissing(String call) {
        SGLog.w("SGHwSDK." + call + ": the account and pay screens are not joined yet");
    }
}
