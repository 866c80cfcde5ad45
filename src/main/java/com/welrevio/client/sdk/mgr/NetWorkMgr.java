/*
 * Builds parameter maps for the SDK's account, binding, payment, configuration and device
 * endpoints, sends them through an HTTP helper, and returns parsed results through callbacks. Most
 * methods work in the same order: put call-specific fields in a fresh map, add shared device, app
 * and user fields, sign, then send through doPostRequest, doGetRequest, doGetTokenInfoRequest or
 * HttpUtils directly. The signing call always comes after every other field is added, so new
 * fields should go in ahead of it. Several replies write shared state: login and user-info results
 * go to WELREVIOMgr's user info, token results to LoginMgr's token info, and point queries to the
 * static egpoint field and the current PayInfo price. The two purchase handlers post synchronously
 * and return a boolean parsed from the reply.
 */
package com.welrevio.client.sdk.mgr;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.net.HttpUtils;
import com.fenredor.common.net.IHttpExecuteCallback;
import com.fenredor.common.utils.SGLog;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.core.utils.ParamsUtils;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sdk.bean.AdvInfo;
import com.welrevio.client.sdk.bean.SGPointInfo;
import com.welrevio.client.sdk.bean.TokenInfo;
import com.welrevio.client.sdk.callback.SGHwCallback;
import com.welrevio.client.sdk.pay.gp.Purchase;
import com.welrevio.client.utils.HwParamsUtils;
import com.welrevio.client.utils.SGHwConfig;
import com.welrevio.client.utils.SGHwHttpUtil;
import com.welrevio.client.utils.SGHwParserJson;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求
 */
public class NetWorkMgr {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static NetWorkMgr mInstance;
    /**
     * Point balance from the last doRequestEGPoint reply whose code was 0. It keeps "-100" until
     * such a reply arrives, and is static, so it is shared across the process.
     */
    public static String egpoint = "-100";

    private static String TAG = "NetWorkMgr";

    /**
     * Creates the instance when the field is still null and returns the cached one afterwards.
     * There is no locking around the check.
     */
    public static NetWorkMgr getInstance() {
        if (mInstance == null) {
            mInstance = new NetWorkMgr();
        }
        return mInstance;
    }

    /**
     * On a transport error the first argument is the HTTP helper's error code and result is null.
     * On a parsed reply it is result.code, so implementations must check for null before reading
     * result.
     */
    public interface EGNetCallBack {
        void onResult(int call_back, NetworkResult result);
    }

    /**
     * Status code plus a string payload filled by the JSON parsers. The constructor defaults code
     * to -200, the same value networkErr sets, so a result that is never filled reads as a network
     * failure.
     */
    public static class NetworkResult {
        public int code;
        public String result;

        public NetworkResult() {

            this.code = -200;
        }

        /**
         * Marks a transport failure: code -200 with the first message in reasons.
         */
        public void networkErr() {
            this.code = -200;
            this.result = reasons[0];
        }

        /**
         * Marks a server-side failure: code -1 with the second message in reasons.
         */
        public void serverErr() {
            this.code = -1;
            this.result = reasons[1];
        }
    }

    /**
     * Index 0 is read by networkErr and index 1 by serverErr, so the order of these entries must
     * not change.
     */
    private final static String[] reasons = {
            "please check your network",
            "server is error"
    };

    /**
     * Posts data exactly as given, so callers must already have added the shared and signature
     * fields. The outcome is turned into a single EGNetCallBack call, or into no call at all when
     * the parser returns null.
     */
    private void doPostRequest(final String url, final Map<String, Object> data,
                               final EGNetCallBack egNetCallBack) {
        HttpUtils.executeHttpPost(url, data, new IHttpExecuteCallback() {

            @Override
            public void onHttpError(int code) {
                SGLog.e("Network Request failed." + code);
                if (null != egNetCallBack) {
                    // Transport failures reach the caller as the helper's code with a null result.
                    egNetCallBack.onResult(code, null);
                }
            }

            @Override
            public void onHttpResponse(String data) {
                SGHwUtil.log(TAG, " doPostRequest " + url + " " + data);
                NetworkResult result = SGHwParserJson.parserPostJson(data);
                // If parserPostJson returns null, the caller is never called back, so any UI
                // waiting on it, such as a loading state, stays as it is.
                if (null != egNetCallBack && result != null) {
                    egNetCallBack.onResult(result.code, result);
                }
            }
        });
    }


    /**
     * Same flow as doPostRequest, but it sends a GET and parses the reply with parserGetResult.
     */
    private void doGetRequest(final String url, Map<String, Object> data,
                              final EGNetCallBack egNetCallBack) {
        HttpUtils.executeHttpGet(url, data, new IHttpExecuteCallback() {
            @Override
            public void onHttpError(int code) {
                SGLog.d("Network Request failed.");
                if (egNetCallBack != null) {
                    egNetCallBack.onResult(code, null);
                }
            }

            @Override
            public void onHttpResponse(String data) {
                SGHwUtil.log(TAG, " doPostRequest " + url + " " + data);
                NetworkResult result = SGHwParserJson.parserGetResult(data);
                // As in the POST path, a null parse result produces no callback.
                if (null != egNetCallBack && result != null) {
                    egNetCallBack.onResult(result.code, result);
                }
            }
        });
    }

    /**
     * Adds the device, app and signature fields itself, so callers pass only their own fields. The
     * parsed TokenInfo is both stored on LoginMgr and handed to the callback.
     */
    private void doGetTokenInfoRequest(final String url, Map<String, Object> params,
                                       final SGHwCallback.GetTokenCallback callback) {

        // The map passed in is changed in place. Signing comes last so that it follows the device
        // and app fields.
        HwParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPublicAppParams(params);
        HwParamsUtils.addSignParams(params);

        HttpUtils.executeHttpPost(url, params, new IHttpExecuteCallback() {
            @Override
            public void onHttpError(int code) {
                SGLog.e("getTokenDevice onHttpError:" + code);
                if (null != callback) {
                    callback.onTokenResult(code, null);
                }
            }

            @Override
            public void onHttpResponse(String data) {
                SGHwUtil.log(TAG, url + " ===> " + data);
                TokenInfo tokenInfo = SGHwParserJson.parseTokenJson(data);
                // A non-zero code stores null, so a failed token request also clears any token
                // saved earlier.
                LoginMgr.getInstance().mTokenInfo = (tokenInfo.getCode() == 0) ? tokenInfo : null;
                if (null != callback) {
                    // The callback receives the parsed object even when the code is non-zero, so
                    // callers must check the code before using its fields.
                    callback.onTokenResult(tokenInfo.getCode(), tokenInfo);
                }
            }
        });
    }

    ////////////////  common  method ......

    public void doResumeEGPoint(String orderId, EGNetCallBack callBack) {
        // Posts the order id together with the current platform user fields. The result comes back
        // through doPostRequest's rules.
        Log.d(TAG, "doResumeEGPoint ...... orderId = " + orderId);
        HashMap<String, Object> params = new HashMap<>();
        HwParamsUtils.addPlatUserParams(params);
        HwParamsUtils.addParam(params, "order_id", orderId);
        ParamsUtils.addPublicAppParams(params);
        HwParamsUtils.addSignParams(params);
        doPostRequest(SGHwConfig.HOST_RESUME_EGPOINT_URL, params, callBack);
    }

    public void doLogin(String loginName, String password, String old_password, String type, final SGHwSDK.LoginCallback callback) {
        Log.d(TAG, "doLogin .....");
        // Credentials and type are added as given. Device, app and signature fields wrap them in
        // that order.
        HashMap<String, Object> mParams = new HashMap<>();
        HwParamsUtils.addPublicDeviceParams(mParams);
        HwParamsUtils.addParam(mParams, "login_name", loginName);
        HwParamsUtils.addParam(mParams, "password", password);
        HwParamsUtils.addParam(mParams, "old_password", old_password);
        HwParamsUtils.addParam(mParams, "type", type);
        ParamsUtils.addPublicAppParams(mParams);
        HwParamsUtils.addSignParams(mParams);

        HttpUtils.executeHttpPost(SGHwConfig.LOGIN_HOST_LOGIN_URL, mParams, new IHttpExecuteCallback() {

            @Override
            public void onHttpError(int code) {
                SGLog.e("doLogin onHttpError:" + code);
                if (null != callback) {
                    callback.onLoginResult(code, null);
                }
            }

            @Override
            public void onHttpResponse(String data) {
                SGHwUtil.log(TAG, "doLogin.." + SGHwConfig.LOGIN_HOST_LOGIN_URL + "  " + data);
                SGHwSDK.UserInfo info = SGHwParserJson.parserLoginJson(data);
                // silent is set to false on every user object parsed here, before it is stored or
                // passed on.
                info.silent = false;
                // The user info is stored only when the code is 0. Any other code overwrites the
                // shared user info with null, so a failed login logs out the earlier user locally.
                WELREVIOMgr.getInstance().mUserInfo = (info.code == 0) ? info : null;
                if (callback != null) {
                    // The callback gets the parsed object whatever the code, alongside that code.
                    callback.onLoginResult(info.code, info);
                }
            }
        });

    }

    public void doBindingRegister(String username, String password, EGNetCallBack callBack) {
        Log.d(TAG, "doBindingRegister .....");
        // Unlike doLogin, this call also adds the current platform user fields, so the request
        // carries both the new credentials and the user who is already signed in.
        HashMap<String, Object> mParams = new HashMap<>();
        HwParamsUtils.addParam(mParams, "username", username);
        HwParamsUtils.addParam(mParams, "password", password);
        HwParamsUtils.addPublicDeviceParams(mParams);
        HwParamsUtils.addPlatUserParams(mParams);
        ParamsUtils.addPublicAppParams(mParams);
        HwParamsUtils.addSignParams(mParams);
        doPostRequest(SGHwConfig.LOGIN_HOST_BINDING_REGIST, mParams, callBack);
    }

    public void dogetPayPrice(EGNetCallBack callBack) {
        Log.d(TAG, "dogetPayPrice.........");
        // Reads the pending PayInfo from SGPayMgr. When none is set, good_id is left out and the
        // request carries only app and signature fields.
        PayInfo payInfo = SGPayMgr.getInstance().mPayInfo;

        Map<String, Object> params = new HashMap<>();
        if (null != payInfo) {
            params.put("good_id", payInfo.getProductId());
        }
        ParamsUtils.addPublicAppParams(params);
        HwParamsUtils.addSignParams(params);
        doGetRequest(SGHwConfig.HOST_GET_PRICE_URL, params, callBack);
    }


    public void getAdvertiseData(final SGHwCallback.AdvCallback callback) {
        Log.d(TAG, "getAdvertiseData......");
        // Carries only device, app and signature fields, with no user fields. The parsed AdvInfo
        // goes to the callback together with its own code.
        HashMap<String, Object> params = new HashMap<>();
        HwParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPublicAppParams(params);
        HwParamsUtils.addSignParams(params);

        HttpUtils.executeHttpGet(SGHwConfig.HOST_GET_AD_INFO_URL, params, new IHttpExecuteCallback() {

            @Override
            public void onHttpError(int code) {
                SGLog.e("getAdvertiseData onHttpError:" + code);
                if (null != callback) {
                    callback.onAdvResult(code, null);
                }
            }

            @Override
            public void onHttpResponse(String data) {
                SGHwUtil.log(TAG, SGHwConfig.HOST_GET_AD_INFO_URL + " ===》 " + data);
                AdvInfo info = SGHwParserJson.parseAdvJson(data);

                if (null != callback) {
                    // The callback is called on every parsed reply, including ones with a non-zero
                    // code.
                    callback.onAdvResult(info.getCode(), info);
                }
            }
        });
    }


    public void getRelateTypeByDeviceId(final Activity context, final SGHwCallback.RelatTypeCallback callback) {
        Log.d(TAG, "getRelateTypeByDeviceId......");
        // The saved advertising id and the flag saying whether that lookup has finished together
        // decide the branch below.
        String deviceId = SGHwUtil.getAdvertiseIdBySave(context);
        boolean isGetAdId = StorageMgr.isGetAdidDone(context);
        // The lookup is skipped when a saved id exists or the advertising-id step is not done yet.
        // In that second case an empty id may be sent as is. Example: saved "" with done=false
        // queries directly, while saved "" with done=true fetches an id from the server first.
        if (!TextUtils.isEmpty(deviceId) || !isGetAdId) {
            getRelatedType(deviceId, callback);
        } else {
            SGHwUtil.log(TAG, "getRelateTypeByDeviceId: " + deviceId);
            // Asks the server for an id through getAndroidId.
            getInstance().getAndroidId(context, new EGNetCallBack() {
                @Override
                public void onResult(int call_back, NetworkResult result) {
                    // On success the returned id is saved and used for the relate-type query.
                    if (call_back == 0) {
                        // 保存 deviceId
                        StorageMgr.saveDeviceId(context, result.result);
                        NetWorkMgr.this.getRelatedType(result.result, callback);
                    } else {
                        // On failure the relate-type callback is never called. Instead the loading
                        // view is dismissed and a toast shows the message for the error code.
                        UiUtil.dissmissLoading(context);
                        UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, call_back));
                    }
                }
            });
        }
    }

    private void getRelatedType(String deviceId, final SGHwCallback.RelatTypeCallback callback) {
        Log.d(TAG, "getRelatedType......");
        HashMap<String, Object> params = new HashMap<>();
        // device_id is put directly, even if it is empty.
        params.put("device_id", deviceId);
        ParamsUtils.addPublicAppParams(params);
        HwParamsUtils.addSignParams(params);
        HttpUtils.executeHttpGet(SGHwConfig.HOST_RELATED_TYPE_URL, params, new IHttpExecuteCallback() {

            @Override
            public void onHttpError(int code) {
                SGLog.e("getRelatedType onHttpError:" + code);
                if (null != callback) {
                    // A transport error reports the HTTP code with a relate type of -1.
                    callback.onRelatType(code, -1);
                }
            }

            @Override
            public void onHttpResponse(String data) {
                SGHwUtil.log(TAG, SGHwConfig.HOST_RELATED_TYPE_URL + " ====> " + data);
                NetworkResult result = SGHwParserJson.parserGetResult(data);
                // The payload string is converted to an int with -1 as the fallback. For example,
                // a payload of "2" gives type 2, while the fallback covers a payload that cannot
                // be converted.
                int mRetType = SGHwParserJson.str2Int(result.result, -1);

                if (null != callback) {
                    // The callback receives the parsed status code and the converted type
                    // together.
                    callback.onRelatType(result.code, mRetType);
                }
            }
        });
    }

    /**
     * Unlike doLogin, the user id and token are passed in explicitly rather than taken from stored
     * state. A successful reply replaces the shared user info, and a failed one clears it.
     */
    public void getUserInfo(String token, String userId, final SGHwSDK.LoginCallback callback) {
        Log.d(TAG, "getUserInfo....");
        HashMap<String, Object> params = new HashMap<>();
        HwParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPublicAppParams(params);
        HwParamsUtils.addPlatUserParams(params, userId, token);
        HwParamsUtils.addSignParams(params);
        HttpUtils.executeHttpGet(SGHwConfig.HOST_GET_USER_INFO_URL, params, new IHttpExecuteCallback() {
            @Override
            public void onHttpError(int code) {
                SGLog.e("getUserInfo onHttpError:" + code);
                if (null != callback) {
                    callback.onLoginResult(code, null);
                }
            }

            @Override
            public void onHttpResponse(String data) {
                SGHwUtil.log(TAG, SGHwConfig.HOST_GET_USER_INFO_URL + "===>" + data);
                SGHwSDK.UserInfo mUserInfo = SGHwParserJson.parserUserinfoJson(data);
                WELREVIOMgr.getInstance().mUserInfo = (mUserInfo.code == 0) ? mUserInfo : null;
                if (callback != null) {
                    callback.onLoginResult(mUserInfo.code, mUserInfo);
                }
            }
        });
    }

    public void getTokenDevice(final SGHwCallback.GetTokenCallback callback) {
        // Sends only the Android-id fields here. doGetTokenInfoRequest adds device, app and
        // signature fields and stores the resulting token.
        Log.d(TAG, "getTokenDevice......");
        HashMap<String, Object> params = new HashMap<>();
        HwParamsUtils.addPublicAndroidIdParams(params);
        doGetTokenInfoRequest(SGHwConfig.HOST_GET_TOKENT_DEVICE_URL, params, callback);
    }

    public void getTokenAccount(String email, String password, final SGHwCallback.GetTokenCallback callback) {
        // Email and password are the only fields added here. Shared fields, signing and token
        // storage all happen in doGetTokenInfoRequest.
        Log.d(TAG, "getTokenAccount....");
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        doGetTokenInfoRequest(SGHwConfig.HOST_GET_TOKEN_EMAIL_URL, params, callback);
    }

    public void registAcc(String email, String password, final SGHwCallback.GetTokenCallback callback) {
        // Same flow as getTokenAccount against the registration URL, so a successful registration
        // also stores the returned token in LoginMgr.
        Log.d(TAG, "registAcc....");
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        doGetTokenInfoRequest(SGHwConfig.HOST_REGIST_ACC_URL, params, callback);
    }

    public void loginout() {
        // Fire-and-forget: nothing is returned to any caller, and both errors and replies are only
        // logged. The stored token is not cleared here.
        Log.d(TAG, "loginout....");
        HashMap<String, Object> params = new HashMap<>();
        TokenInfo info = LoginMgr.getInstance().mTokenInfo;
        // The user field comes from the token's id, with an empty second argument, and only when a
        // token is stored. Without one, the request carries just the signature fields.
        if (info != null) {
            HwParamsUtils.addPlatUserParams(params, info.getId(), "");
        }
        HwParamsUtils.addSignParams(params);
        HttpUtils.executeHttpPost(SGHwConfig.HOST_LOGIN_OUT_URL, params, new IHttpExecuteCallback() {

            @Override
            public void onHttpError(int code) {
                SGLog.e("logout error...");
            }

            @Override
            public void onHttpResponse(String data) {
                SGLog.d("logout data:" + data);
            }
        });
    }


    //////////////   绑定的三个接口 ......   /////////////

    private Map<String, Object> addBindGeneralParams(Map<String, Object> params) {
        // Returns a new map when given null, but every caller here ignores the return value. The
        // fields therefore reach a request only when a non-null map is passed in and changed in
        // place.
        if (params == null) {
            params = new HashMap<>();
        }
        TokenInfo info = LoginMgr.getInstance().mTokenInfo;
        if (info != null) {
            // Uses the stored token's uid as the second argument with an empty first. With no
            // stored token, nothing is added.
            HwParamsUtils.addPlatUserParams(params, "", info.getUid());
        }
        return params;
    }

    public void binding2Fb(String fbAccesstoken, String fbNickName, EGNetCallBack callBack) {
        Log.d(TAG, "binding2Fb....");
        // The map starts out as whatever addPublicAppParams(null) returns, and the following calls
        // add to it.
        Map<String, Object> params = ParamsUtils.addPublicAppParams(null);
        // A channel key for the Facebook login type is appended to the bind URL, so the same base
        // URL serves several providers.
        String key = HwParamsUtils.getFunChannelParams(KeyConfig.LOGIN_TYPE_FB);
        HwParamsUtils.addParam(params, "facebook_id", fbAccesstoken);
        HwParamsUtils.addParam(params, "nickname", fbNickName);
        // auth_type tells the server which provider this binding uses. bind2Account and
        // bind2Google send their own login-type constants here.
        HwParamsUtils.addParam(params, "auth_type", String.valueOf(KeyConfig.LOGIN_TYPE_FB));
        HwParamsUtils.addPublicDeviceParams(params);
        addBindGeneralParams(params);
        HwParamsUtils.addSignParams(params);
        doPostRequest(SGHwConfig.HOST_BING_URL + key, params, callBack);
    }

    public void bind2Account(String email, String password, EGNetCallBack callBack) {
        Log.d(TAG, "bind2Account....");
        // Binds to an email account. It adds the same device, app and token-user fields as the
        // provider bindings, but posts to its own URL without a channel key.
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        HwParamsUtils.addParam(params, "auth_type", String.valueOf(KeyConfig.LOGIN_TYPE_SG));
        HwParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPublicAppParams(params);
        addBindGeneralParams(params);
        HwParamsUtils.addSignParams(params);
        doPostRequest(SGHwConfig.HOST_BING_ACC_URL, params, callBack);
    }

    public void bind2Google(String userIdByGoogle, String idToken, String nickname, EGNetCallBack callBack) {
        Log.d(TAG, "bind2Google.....");
        HashMap<String, Object> params = new HashMap<>();
        // The Google user id, id token and nickname are sent under their own keys. The URL gets
        // the Google channel key, like binding2Fb does for its provider.
        HwParamsUtils.addParam(params, "google_user_id", userIdByGoogle);
        HwParamsUtils.addParam(params, "id_token", idToken);
        HwParamsUtils.addParam(params, "google_nickname", nickname);
        HwParamsUtils.addParam(params, "auth_type", String.valueOf(KeyConfig.LOGIN_TYPE_GP));
        HwParamsUtils.addPublicDeviceParams(params);
        addBindGeneralParams(params);
        HwParamsUtils.addSignParams(params);
        String key = HwParamsUtils.getFunChannelParams(KeyConfig.LOGIN_TYPE_GP);
        doPostRequest(SGHwConfig.HOST_BING_URL + key, params, callBack);
    }

    public void sentCheckYZM(String account, EGNetCallBack callBack) {
        Log.d(TAG, "getCheckYZM email = " + account);
        // Sends only the email plus the signature, with no device, app or user fields.
        Map<String, Object> params = new HashMap<>();
        params.put("email", account);
        HwParamsUtils.addSignParams(params);
        doPostRequest(SGHwConfig.LOGIN_HOST_GET_YANZMA_URL, params, callBack);
    }

    public void doCheckYZM(String account, String yanzma, EGNetCallBack callBack) {
        Log.d(TAG, "doCheckYZM account = " + account);
        // Sends the email and the code the user typed. Success or failure comes back in the
        // callback's code.
        Map<String, Object> params = new HashMap<>();
        params.put("email", account);
        params.put("code", yanzma);
        HwParamsUtils.addSignParams(params);
        doPostRequest(SGHwConfig.LOGIN_HOST_CHECK_YANZMA_URL, params, callBack);
    }

    public void doChgPwdByEmail(String account, String pwdNew, EGNetCallBack callBack) {
        Log.d(TAG, "doChgPwdByEmail account = " + account);
        Map<String, Object> params = new HashMap<>();
        // Puts the account as the second argument of addPlatUserParams with an empty first,
        // matching how addBindGeneralParams passes the token uid.
        HwParamsUtils.addPlatUserParams(params, "", account);
        params.put("new_pw", pwdNew);
        HwParamsUtils.addSignParams(params);
        doPostRequest(SGHwConfig.LOGIN_HOST_RESET_PWD_URL, params, callBack);
    }

    public void doGetGoogleKey(Activity mActivity) {
        // Appends the Google channel key to the key URL. doGetPayKey then fetches the key and
        // hands it to the parser.
        String key = HwParamsUtils.getFunChannelParams(KeyConfig.LOGIN_TYPE_GP);
        doGetPayKey(SGHwConfig.HOST_GET_GOOGLE_KEY_URL + key, mActivity);
    }

    public void doGetSyncCfg(final Activity mActivity) {
        // No callback is involved: the parser applies the synced config using the activity, and
        // errors are only logged.
        HashMap<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicAppParams(params);
        HwParamsUtils.addPublicDeviceParams(params);
        HwParamsUtils.addSignParams(params);

        HttpUtils.executeHttpGet(SGHwConfig.HOST_OLCFG_URL, params, new IHttpExecuteCallback() {

            @Override
            public void onHttpError(int code) {
                SGLog.e("doGetSyncCfg onHttpError:" + code);

            }

            @Override
            public void onHttpResponse(String data) {
                SGHwUtil.log(TAG, SGHwConfig.HOST_OLCFG_URL + " ===》 " + data);
                SGHwParserJson.parserSyncCfg(data, mActivity);
            }

        });
    }

    /**
     * Queries the point balance for the pending product. The PayInfo read here is captured, so the
     * reply updates that same object even if SGPayMgr's current PayInfo changes before the reply
     * arrives.
     */
    public void doRequestEGPoint(final SGHwCallback.GetSGPointInfoCallback callback) {
        Log.d(TAG, "doRequestRechargeOrderId ......");
        Map<String, Object> params = new HashMap<>();
        PayInfo payInfo = SGPayMgr.getInstance().mPayInfo;

        if (null != payInfo) {
            params.put("good_id", payInfo.getProductId());
        }
        HwParamsUtils.addPlatUserParams(params);
        HwParamsUtils.addPublicDeviceParams(params);
        HwParamsUtils.addSignParams(params);

        HttpUtils.executeHttpGet(SGHwConfig.HOST_EGPOINT_QUERY_URL, params, new IHttpExecuteCallback() {

            @Override
            public void onHttpError(int code) {
                // On a transport error the callback is not called, and egpoint keeps its previous
                // value.
                SGLog.e("doRequestEGPoint onHttpError:" + code);

            }

            @Override
            public void onHttpResponse(String data) {
                SGHwUtil.log(TAG, SGHwConfig.HOST_EGPOINT_QUERY_URL + " ===》 " + data);
                SGPointInfo info = SGHwParserJson.parseJsonGetPoint(data);
                // Only a reply with code 0 updates state. info.getPrice() must be a numeric string
                // for Double.valueOf to turn it into the unit price.
                if (info != null && info.getCode() == 0) {
                    egpoint = info.getSgPoint();
                    if (null != payInfo) {
                        payInfo.setProductUnitPrice(Double.valueOf(info.getPrice()));
                    }
                }
                // The callback gets every non-null parsed result, including ones with a non-zero
                // code.
                if (null != callback && info != null) {
                    callback.onSgPointResult(info);
                }
            }

        });
    }

    /**
     * Sends Google's signed purchase JSON and signature to the notify URL for the Google pay
     * channel. SGHwHttpUtil.doPost returns the reply string directly, so this method waits for it
     * before parsing the boolean.
     */
    public boolean handleGGPayByServer(Purchase purchase) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        ParamsUtils.addParam(params, "signed_data", purchase.getOriginalJson());
        ParamsUtils.addParam(params, "google_signature", purchase.getSignature());
        ParamsUtils.addPublicAppParams(params);
        // ParamsUtils' signing is used here rather than HwParamsUtils', as in
        // handleBazaarPayByServer.
        ParamsUtils.addSignParams(params);
        String key = HwParamsUtils.getPayChannelParams(KeyConfig.LOGIN_TYPE_GP);
        String result = SGHwHttpUtil.doPost((SGHwConfig.GOOGLE_EG_NOTIFY + key), params, "UTF-8");
        SGHwUtil.log(TAG, "handleGGPayByServer ......>>> " + SGHwConfig.GOOGLE_EG_NOTIFY + key + " ----" + "->" + result);
        return SGHwParserJson.parserGGJson(result);
    }

    /**
     * Fetches a device id from the server. The parser receives the context along with the reply,
     * and its result payload is what getRelateTypeByDeviceId saves and reuses.
     */
    public void getAndroidId(final Context mActivity, final EGNetCallBack callback) {
        Log.d(TAG, "getAndroidId....");
        HashMap<String, Object> params = new HashMap<>();
        HwParamsUtils.addPublicDeviceParams(params);
        HwParamsUtils.addSignParams(params);

        HttpUtils.executeHttpGet(SGHwConfig.GET_ADID_URL, params, new IHttpExecuteCallback() {
            @Override
            public void onHttpError(int code) {
                SGLog.e("getAndroidId onHttpError : " + code);

                if (null != callback) {
                    callback.onResult(code, null);
                }
            }

            @Override
            public void onHttpResponse(String data) {
                SGHwUtil.log(TAG, SGHwConfig.GET_ADID_URL + " ===> " + data);
                NetworkResult result = SGHwParserJson.parserGetAndroidIdJson(data, mActivity);

                // A null parse result means no callback, so the relate-type flow above would wait
                // without finishing.
                if (null != callback && result != null) {
                    callback.onResult(result.code, result);
                }
            }
        });
    }

    /**
     * Sends device, app and signature fields through doGetRequest. The audit status comes back as
     * the parsed code and payload.
     */
    public void checkAudit(final EGNetCallBack callback) {
        HashMap<String, Object> params = new HashMap<>();
        HwParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPublicAppParams(params);
        HwParamsUtils.addSignParams(params);
        doGetRequest(SGHwConfig.CHECK_IS_AUDIT_URL, params, callback);
    }

    public void resetDevice() {
        Log.d(TAG, "resetDevice.... ");
        Map<String, Object> params = new HashMap<>();
        // The id is read from the SDK's shared context. The null callback means the reply is
        // ignored.
        params.put("device_id", SGHwUtil.getAdvertiseIdInThread(SGHwSDKImpl.getInstance().getContext()));
        HwParamsUtils.addSignParams(params);
        HttpUtils.executeHttpPost(SGHwConfig.RESET_DEVICE_URL, params, null);
    }

    /**
     * Package-private. It sends only the platform user fields and the signature, and the message
     * count comes back in the result payload.
     */
    void doGetNewMsgNum(EGNetCallBack mCallback) {
        Log.d(TAG, "doGetNewMsgNum...");
        HashMap<String, Object> params = new HashMap<>();
        HwParamsUtils.addPlatUserParams(params);
        HwParamsUtils.addSignParams(params);
        doGetRequest(SGHwConfig.GET_FAQ_NEW_MSG_NUM_URL, params, mCallback);
    }

    /**
     * Adds the device language from the SDK context, so the announcement settings returned can
     * follow the user's language.
     */
    void doGetAnnoSetting(EGNetCallBack mCallback) {
        Log.d(TAG, "doGetAnnoSetting....");
        HashMap<String, Object> params = new HashMap<>();
        SGHwSDKImpl sghwsdk = SGHwSDKImpl.getInstance();

        ParamsUtils.addPublicAppParams(params);
        params.put("lang", SGHwUtil.getLanguage(sghwsdk.getContext()));
        HwParamsUtils.addSignParams(params);
        doGetRequest(SGHwConfig.GET_ANNO_SETTING_URL, params, mCallback);
    }

    /**
     * Shared by doGetGoogleKey and doGetBazaarKey, which differ only in the channel key on the
     * URL. The parser applies the key using the activity, and errors are only logged.
     */
    private void doGetPayKey(final String url, final Activity mActivity) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        ParamsUtils.addPublicAppParams(params);
        HwParamsUtils.addPublicDeviceParams(params);
        HwParamsUtils.addSignParams(params);
        HttpUtils.executeHttpPost(url, params, new IHttpExecuteCallback() {

            @Override
            public void onHttpError(int code) {
                SGLog.e("doGetPayKey onHttpError :" + code);
            }

            @Override
            public void onHttpResponse(String data) {
                SGHwUtil.log(TAG, "syncGetKey " + url + " pay key json " + data);
                SGHwParserJson.parserGoogleKeyJson(data, mActivity);
            }
        });
    }

    public void doGetBazaarKey(Activity mActivity) {
        // Uses the same key URL as doGetGoogleKey, with the Bazaar order-type constant as the
        // channel.
        String key = HwParamsUtils.getFunChannelParams(Integer.valueOf(KeyConfig.ORDER_TYPE_CAFEBAZAAR));
        doGetPayKey(SGHwConfig.HOST_GET_GOOGLE_KEY_URL + key, mActivity);
    }

    /**
     * The developer payload is sent as order_id, and the Bazaar constant fills both auth_type and
     * order_type. It posts synchronously to the same notify base URL as the Google handler and
     * uses the same result parser.
     */
    public boolean handleBazaarPayByServer(Purchase purchase) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", purchase.getDeveloperPayload());
        params.put("purchase_token", purchase.getToken());
        params.put("auth_type", KeyConfig.ORDER_TYPE_CAFEBAZAAR);
        params.put("order_type", KeyConfig.ORDER_TYPE_CAFEBAZAAR);
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addSignParams(params);

        String key = HwParamsUtils.getPayChannelParams(Integer.valueOf(KeyConfig.ORDER_TYPE_CAFEBAZAAR));
        String result = SGHwHttpUtil.doPost((SGHwConfig.GOOGLE_EG_NOTIFY + key), params, "UTF-8");
        SGHwUtil.log(TAG, "handleBazaarPayByServer ......>>> " + SGHwConfig.GOOGLE_EG_NOTIFY + " ----" + "->" + result);
        return SGHwParserJson.parserGGJson(result);
    }
}
