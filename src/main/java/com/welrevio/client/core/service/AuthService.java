/*
 * Exchanges a platform user's uid and token for a game-side identity by posting a signed parameter
 * map to the auth login endpoint and turning the JSON reply into a TransformResponse. transformUid
 * builds the request through getUidParams and getTransformUrl. Its HTTP callbacks hop onto the
 * activity's UI thread before they parse or report, so AuthUserCallback runs there whenever the
 * request gets a reply or an error. A static app type, set through setAppType, is shared by every
 * later request. authInfo is a standalone Base64 helper.
 */
package com.welrevio.client.core.service;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.fenredor.common.net.HttpUtils;
import com.fenredor.common.net.IHttpExecuteCallback;
import com.fenredor.common.utils.JsonUtils;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.core.entity.TransformResponse;
import com.welrevio.client.core.utils.ParamsUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthService {

    private static final String CONFIG_APP_TYPE = "SgAppType";
    private static final String CONFIG_KEY_AD_CHANNEL_ID = "XgAdChannelId";
    /**
     * Shared by all requests and null until setAppType runs; getUidParams sends the channel code
     * instead while it is null or empty.
     */
    private static String mAppType;
    /**
     * One shared instance with a 14-digit pattern; Locale.US keeps the digits ASCII.
     * SimpleDateFormat keeps mutable state, so callers on several threads need their own
     * synchronization.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    /**
     * Encodes the bytes of info in the platform default charset, with NO_WRAP so no line breaks
     * are added: "abc" gives "YWJj". Any exception, including a null info, is logged and "" is
     * returned.
     */
    public static String authInfo(String info) {

        String authTmp = "";

        try {
            authTmp = new String(Base64.encode(info.getBytes(), Base64.NO_WRAP));

        } catch (Exception e) {
            SGLog.e("gen auth info failed", e);
        }
        return authTmp;
    }

    /**
     * Overwrites the shared value; passing null or "" brings back the channel-code fallback.
     */
    public static void setAppType(String appType) {
        mAppType = appType;
    }

    private static String getAppType() {
        return mAppType;
    }

    /**
     * If building the params or starting the post throws, onFail runs at once on the caller's
     * thread with an empty code, not on the UI thread.
     */
    public static void transformUid(final Activity activity, final String uid, final String token, final String name, final String ext_data, final AuthUserCallback authUserCallback) {
        IHttpExecuteCallback listener;

        try {
            listener = new IHttpExecuteCallback() {
                @Override
                public void onHttpError(final int code) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The HTTP status is handed to the callback as a decimal string, e.g.
                            // 500 becomes "500".
                            authUserCallback.onFail("登录cpuid失败", code + "");
                        }
                    });
                }

                @Override
                public void onHttpResponse(final String data) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only a "code" of exactly "0" counts as success. Any required
                                // field that is missing or of the wrong type makes get* throw
                                // JSONException, which ends in the parse-failure onFail.
                                JSONObject jsonObject = new JSONObject(data);
                                String code = JsonUtils.getString(jsonObject, "code");
                                if ("0".equals(code)) {
                                    TransformResponse transformResponse = new TransformResponse();
                                    TransformResponse.ResultBean resultBean = new TransformResponse.ResultBean();
                                    TransformResponse.ResultBean.AccesstokenBean accesstokenBean = new TransformResponse.ResultBean.AccesstokenBean();
                                    TransformResponse.ResultBean.UserinfoBean userinfoBean = new TransformResponse.ResultBean.UserinfoBean();
                                    JSONObject result = jsonObject.getJSONObject("result");
                                    JSONObject jso_accesstoken = result.getJSONObject("accesstoken");
                                    JSONObject jso_userinfo = result.getJSONObject("userinfo");

                                    // optString yields "" when certification is absent, so it is
                                    // never null downstream.
                                    String certification = result.optString("certification");

                                    accesstokenBean.setAppId(jso_accesstoken.getInt("appId"));
                                    accesstokenBean.setCreateTime(jso_accesstoken.getInt("createTime"));
                                    accesstokenBean.setDeviceId(jso_accesstoken.getString("deviceId"));
                                    accesstokenBean.setExpireTime(jso_accesstoken.getInt("expireTime"));
                                    accesstokenBean.setId(jso_accesstoken.getString("id"));
                                    // newUser and showName are optional and stay at the bean
                                    // defaults when absent. The other fields are required.
                                    if (jso_accesstoken.has("newUser")) {
                                        accesstokenBean.setNewUser(jso_accesstoken.getBoolean("newUser"));
                                    }
                                    accesstokenBean.setUid(jso_accesstoken.getLong("uid"));

                                    userinfoBean.setCpUid(jso_userinfo.getLong("cpUid"));
                                    if (jso_userinfo.has("showName")) {
                                        userinfoBean.setShowName(jso_userinfo.optString("showName"));
                                    }
                                    userinfoBean.setUid(jso_userinfo.getLong("uid"));

                                    // resultBean is attached before it is filled, which works
                                    // because the same object reference is shared.
                                    transformResponse.setResult(resultBean);
                                    transformResponse.setUid(jso_userinfo.getLong("uid"));
                                    transformResponse.setCpUid(jso_userinfo.getLong("cpUid"));
                                    transformResponse.setCertification(certification);

                                    resultBean.setAccesstoken(accesstokenBean);
                                    resultBean.setUserinfo(userinfoBean);
                                    resultBean.setCertification(certification);

                                    // Summary handed to the caller next to the full response: uid
                                    // is the cpUid rather than the platform uid, token is the
                                    // access token's id, and showName is "" when missing.
                                    JSONObject newObject = new JSONObject();
                                    newObject.put("uid", jso_userinfo.getLong("cpUid"));
                                    newObject.put("token", jso_accesstoken.getString("id"));
                                    newObject.put("showName", jso_userinfo.optString("showName"));
                                    newObject.put("certification", certification);
                                    newObject.put("channel_id", SGInfo.getChannelCode());

                                    authUserCallback.onSuccess(transformResponse, newObject);
                                } else {
                                    SGLog.e("sdkserver response code is not correct, response is " + data);
                                    // A reply without "reason" throws here, so the caller gets the
                                    // parse-failure onFail instead of the verification-failure
                                    // one.
                                    SGLog.e("登录验证失败" + jsonObject.getString("reason"));
                                    authUserCallback.onFail("登录验证失败", data);
                                }
                            } catch (JSONException e) {
                                SGLog.e("parse auth login ret failed, data = " + data, e);
                                authUserCallback.onFail("解析返回的数据失败", data);
                            }
                        }
                    });
                }
            };
            HttpUtils.executeHttpPost(getTransformUrl(), 1,
                getUidParams(uid, token, name, ext_data), listener);
        } catch (Exception e) {
            e.printStackTrace();
            SGLog.e("AuthService--->transformUid", e);
            authUserCallback.onFail("登录cpuid失败", "");
        }
    }

    /**
     * Builds the map in a fixed order: device, app and user params, name, app_type, optional
     * ext_data, and addSignParams last. Any new field has to go above the sign call.
     */
    private static Map<String, Object> getUidParams(String uid, String token, String name, String ext_data) {
        HashMap params = new HashMap();

        ParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addPlatUserParams(params, uid, token);
        ParamsUtils.addParam(params, "name", name);
        String appType = getAppType();
        if (TextUtils.isEmpty(appType)) {
            appType = SGInfo.getChannelCode();
        }
        ParamsUtils.addParam(params, "app_type", appType); //未设置app_type时使用渠道码

        // ext_data is left out entirely when it is null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(ext_data)) {
            ParamsUtils.addParam(params, "ext_data", ext_data);
        }
        ParamsUtils.addSignParams(params);

        return params;
    }


    private static String getTransformUrl() {
        // Plain concatenation with no separator, so the result is the base value followed directly
        // by "uchannel/auth/login".
        return SGInfo.getSgSafeApi() + UrlConst.AUTH_LOGIN;
    }
}
