/*
 * Bridges a WebView page to the app: each @JavascriptInterface method is a call the page's
 * JavaScript can make, and it turns that call into an activity action, storage write, share,
 * navigation or payment. Page calls can finish the hosting activity, log out, copy text, record
 * "don't show again" choices for ads, open links, share content and start a store payment. Two
 * calls send a result back. SuccessRecharge toasts and then either re-checks the point balance or
 * rewinds the center page. doGooglePay fills the PayInfo shared through SGPayMgr and hands
 * SGPayMgr a JSPayCallback, which later calls a page function named by the page.
 */
package com.welrevio.client.sdk.mgr;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.utils.DateTimeUtils;
import com.fenredor.common.utils.SGLog;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.sdk.activity.Center;
import com.welrevio.client.sdk.activity.HrefWebActivity;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sdk.bean.SGPointInfo;
import com.welrevio.client.sdk.callback.SGHwCallback;
import com.welrevio.client.sdk.share.ShareMgr;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.UiUtil;

/**
 * WebView 的 JS 插件：处理页面里的按钮点击事件,然后返回结果。
 */
public class SGCenterPlugin {

    /**
     * Log tag shared by the plugin and its inner JSPayCallback.
     */
    private static String TAG = "SGCenterPlugin";

    /**
     * Activity hosting the page; it is used for finishing, toasts, intents, the clipboard and
     * running callbacks on the UI thread.
     */
    private Activity mActivity;

    /**
     * WebView that payment results are pushed back into through JSPayCallback.
     */
    private WebView mWebView;

    public SGCenterPlugin(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * True only when WELREVIOMgr's payment type is exactly "center". The literal comes first, so a
     * null type simply gives false.
     */
    public boolean isWhere() {
        return "center".equals(WELREVIOMgr.getInstance().getPaymentType());
    }

    /**
     * 把传入的值保存为当前支付信息的附加参数
     *
     * @param url
     */
    public void setPaySDKProviderId(String url) {
        // Creates the shared PayInfo on first use so the additional parameters have an object to
        // land on; doGpPay later reads this same instance.
        if (null == SGPayMgr.getInstance().mPayInfo) {
            SGPayMgr.getInstance().mPayInfo = new PayInfo();
        }

        SGPayMgr.getInstance().mPayInfo.setAdditionalParams(url);

    }

    /**
     * A non-zero result only shows the failure toast. Zero shows the success toast and then takes
     * one of the two branches below.
     */
    private void resultRecharge(int result) {

        //充值没有成功直接退出
        if (result != 0) {
            UiUtil.showToast(mActivity, RUtils.getString(mActivity, "eg_string_pay_err_eg_fortume_order"));
            return;
        }

        UiUtil.showToast(mActivity, RUtils.getString(mActivity, "eg_new_pay_center_plugin"));
        /**
         * 1.不在用户中心时，充值成功之后重新获取EG币数量，再选择支付方式
         * 2.在用户中心时，退回到首页并刷新页面
         */
        if (!isWhere()) {
            UiUtil.showLoading(mActivity);
            // Asks the server for the current point balance asynchronously. The callback finishes
            // this activity before deciding which payment screen comes next.
            NetWorkMgr.getInstance().doRequestEGPoint(new SGHwCallback.GetSGPointInfoCallback() {

                @Override
                public void onSgPointResult(SGPointInfo info) {
                    UiUtil.dissmissLoading(mActivity);
                    mActivity.finish();
                    int resultCode = info.getCode();
                    if (resultCode != 0) {
                        UiUtil.showToast(mActivity, resultCode + RUtils.getString(mActivity, "eg_string_pay_err_eg_get_fail"));
                    } else {
                        NetWorkMgr.getInstance().egpoint = info.getSgPoint();
                        // Integer.valueOf requires the returned point value to be a plain integer
                        // string; it is also cached on NetWorkMgr.egpoint just above.
                        int eg = Integer.valueOf(info.getSgPoint());
                        //如果需要消耗的EG币数量大于现在拥有的EG数量，则需要选择充值渠道,小于则直接消耗EG购买
                        if ((int) Double.parseDouble(SGPayMgr.getInstance().mPayInfo.getVirtualCurrencyBalance()) > eg) {
                            WELREVIOMgr.getInstance().showChoosePayway();
                        } else {
                            WELREVIOMgr.getInstance().showEGPointEnoughPayway();
                        }
                    }

                }
            });
        } else {

            if (mActivity instanceof Center) {
                Center mCenter = ((Center) mActivity);
                // Steps back through the Center page history until nothing is left, then reloads,
                // so the user lands on a refreshed first page.
                while (mCenter.canGoBack()) {
                    mCenter.webViewGoBack();
                }
                mCenter.webViewReload();
            }
        }
    }

    /**
     * 在webview加载的页面里，充值结束后，调用该方法用于通讯
     *
     * @param result
     */
    @JavascriptInterface
    public void SuccessRecharge(int result) {
        resultRecharge(result);
    }

    @JavascriptInterface
    public void logout() {
        // Closes the page first, then asks the SDK to log out with false.
        mActivity.finish();
        SGHwSDKImpl.getInstance().logOut(false);
    }

    // 关闭用户中心
    @JavascriptInterface
    public void cancel() {
        mActivity.finish();
    }

    // 关闭广告页，否则获取广告数据
    @JavascriptInterface
    public void close(String view) {
        Log.i(TAG,"type = " + view);
        // Only the exact value "adv" closes the page and reports result 1 to WebMgr. Any other
        // value, including null, makes WebMgr fetch advertising data instead.
        if ("adv".equals(view)) {
            mActivity.finish();
            WebMgr.getInstance().notifyLoadWebFinalResult(1);
        } else {
            //get adverteise data from center
            WebMgr.getInstance().getAdvertiseData(mActivity);
        }
    }

    // 获取当前用户的token
    @JavascriptInterface
    public String getToken() {
        // Requires WELREVIOMgr.mUserInfo to be set; the token is returned to the page as-is.
        return WELREVIOMgr.getInstance().mUserInfo.token;
    }

    // 复制当前点击的文本为剪贴板中的内容
    @JavascriptInterface
    public void toCopy(String cdKey) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        // 文本内容
        cmb.setText(cdKey.trim());

        // 弹出提示
        UiUtil.showToast(mActivity, cdKey + " "
                + RUtils.getString(mActivity, "eg_ucenter_tocope_success"));
    }


    //选中不再显示时，H5调用
    //false为关闭
    @JavascriptInterface
    public void noMoreShow(String adv, boolean enable) {
        // When enabled, stores the current Unix timestamp under the ad id in StorageMgr's ad-id
        // file. When disabled, removes that key, so the ad is no longer marked.
        if (enable) {
            long lTime = DateTimeUtils.getCurrentUnixTimestamp();
            StorageMgr.setAdvId(mActivity, adv, String.valueOf(lTime));
        } else {
            StorageMgr.removeAdvKey(mActivity, adv);
        }
    }

    @JavascriptInterface
    public void clickBanner(String flag, String linkUrl) {
        // "self" opens the link inside HrefWebActivity; any other flag opens an external chooser.
        // A null flag throws here.
        if (flag.equals("self")) {
            skipSelfWeb(linkUrl);
        } else {
            skipBrowse(linkUrl);
        }
    }

    private void skipBrowse(String url) {
        Intent mIntent = new Intent();
        // An ACTION_VIEW intent on the parsed URI, wrapped in a chooser titled from resources,
        // lets the user pick which app opens it.
        mIntent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        mIntent.setData(content_url);
        mActivity.startActivity( Intent.createChooser(mIntent, RUtils.getString(mActivity, "eg_new_choose_browse")));
    }

    private void skipSelfWeb(String linkUrl) {
        // HrefWebActivity receives the link under the "href_url" extra.
        Intent mHrefWebIntent = new Intent(mActivity, HrefWebActivity.class);
        mHrefWebIntent.putExtra("href_url", linkUrl);
        mActivity.startActivity(mHrefWebIntent);
    }

    @JavascriptInterface
    public void doGooglePay(String productId, String productName,String roleId,String serverId, String orderId, String callback) {
        // Page entry point for store payment; all work happens in doGpPay.
        doGpPay(productId,productName,roleId,serverId,orderId, callback);
    }

    /**
     * 网页发起的 Google/cafebazaar 支付
     * @param productId     商品ID
     * @param productName   商品名称
     * @param roleId        角色ID
     * @param serverId      服务器ID
     * @param orderId       游戏内部订单号
     * @param resultMethod  JavaScript回调函数
     */
    private void doGpPay(String productId,String productName, String roleId,String serverId,String orderId, final String resultMethod) {
        SGHwUtil.log(TAG, "doGpPay..." + resultMethod);

        final JSPayCallback jsCallback = new JSPayCallback(mWebView, resultMethod);

        // Reuses the PayInfo already held by SGPayMgr, keeping any additional params set earlier.
        // A fresh one created below is not stored back on SGPayMgr; it only reaches webPreparePay
        // as an argument.
        PayInfo payInfo = SGPayMgr.getInstance().mPayInfo;

        if (payInfo == null) {
            payInfo = new PayInfo();
        }
        payInfo.setProductId(productId);
        payInfo.setProductName(productName);
        payInfo.setRoleId(roleId);
        payInfo.setServerId(serverId);
        payInfo.setGameTradeNo(orderId);

        // webPreparePay receives the filled PayInfo together with the JS callback. A non-zero code
        // is reported through notifyPayFinalResult and no store flow starts.
        int code = SGPayMgr.getInstance().webPreparePay(payInfo,jsCallback);
        if (code != 0) {
            SGPayMgr.getInstance().notifyPayFinalResult(code);
            return;
        } else {
            // The channel code picks the store: Bazaar when it equals
            // KeyConfig.ORDER_TYPE_CAFEBAZAAR, Google Play otherwise.
            if(KeyConfig.ORDER_TYPE_CAFEBAZAAR.equals(SGInfo.getChannelCode())) {// cafebazaar 支付
                SGPayMgr.getInstance().payBazaar(mActivity);
            } else {
                SGPayMgr.getInstance().payGoogle(mActivity);
            }
        }

    }


    /**
     * Carries the WebView and the name of the page function that receives the payment code. The
     * constructor is private, so only this plugin creates instances, and each one reads the outer
     * plugin's activity.
     */
    public class JSPayCallback { // sdk payment logic
        private WebView mWV = null;
        public String mCallbackMethod = null;

        private JSPayCallback(WebView wv, String callbackMethod){
            mWV = wv;
            mCallbackMethod = callbackMethod;
        }

        /**把支付结果回调给JS*/
        public void onNotifyJS(final int code) {
            SGHwUtil.log(TAG, "onNotifyJS.." + code);
            // Skips the push when UiUtil reports the activity finished. Otherwise it moves to the
            // UI thread, since loadUrl must run there, while bridge calls arrive on another
            // thread.
            if(!UiUtil.isFinish(mActivity)){
                mActivity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        SGHwUtil.log(TAG, "onNotifyJS .1.." + code);

                        // With mCallbackMethod "onPay" and code 0, this loads
                        // javascript:onPay('0'), so the page receives the code as a string.
                        mWV.loadUrl("javascript:"+mCallbackMethod+"('" + code + "')");
                    }
                });
            }
        }
    }

    public interface RechargeCallBack {
        public void onRechargeResult(int result);
    }

    @JavascriptInterface
    public void doShareImageToApps(String channel,String title, String url, String absolutePath) {
        // Copies the four page arguments into a ShareInfo: channel, title as content, link URL and
        // picture path. Success and failure are only logged through SGLog.
        ShareMgr shareMgr = new ShareMgr();
        ShareInfo shareInfo =new ShareInfo();
        shareInfo.setShareChannel(channel);
        shareInfo.setShareContent(title);
        shareInfo.setShareLinkUrl(url);
        shareInfo.setSharePicturePath(absolutePath);
        shareMgr.shareImageToApps(mActivity,shareInfo, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object result) {
                SGLog.d(result.toString());
            }

            @Override
            public void onShareFail(Object result) {
                SGLog.d(result.toString());
            }
        });
    }

    /**
     * Builds the same ShareInfo as doShareImageToApps but shares it as a link; results are only
     * logged.
     */
    @JavascriptInterface
    public void doShareLinkToApps(String channel,String title, String url, String absolutePath) {
        ShareMgr shareMgr = new ShareMgr();
        ShareInfo shareInfo =new ShareInfo();
        shareInfo.setShareChannel(channel);
        shareInfo.setShareContent(title);
        shareInfo.setShareLinkUrl(url);
        shareInfo.setSharePicturePath(absolutePath);
        shareMgr.shareLinkToApps(mActivity, shareInfo, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object result) {
                SGLog.d(result.toString());
            }

            @Override
            public void onShareFail(Object result) {
                SGLog.d(result.toString());
            }
        });
    }

    @JavascriptInterface
    public void doShareImageToApps(ShareInfo shareInfo) {
        ShareMgr shareMgr = new ShareMgr();
        shareMgr.shareImageToApps(mActivity, shareInfo, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object result) {
                SGLog.d(result.toString());
            }

            @Override
            public void onShareFail(Object result) {
                SGLog.d(result.toString());
            }
        });
    }

    @JavascriptInterface
    public void doShareLinkToApps(ShareInfo shareInfo) {
        ShareMgr shareMgr = new ShareMgr();
        shareMgr.shareLinkToApps(mActivity,shareInfo, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object result) {
                SGLog.d(result.toString());
            }
            @Override
            public void onShareFail(Object result) {
                SGLog.d(result.toString());
            }
        });
    }

}
