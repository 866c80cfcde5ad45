/*
 * Sends two signed POST requests to the ad server and hands each reply string to AdJsonUtils.
 * getAdConfigInfo fetches the per-slot ad source configuration and passes the parsed result to the
 * caller's callback. getAdConfig fetches display intervals and an error message, whose parsing
 * only writes to storage. Both build the parameter map from the app id that SGInfo holds, then add
 * a sign computed over the entries already in the map.
 */
package com.velberia.ads.utils;

import android.content.Context;

import com.velberia.ads.bean.AdconfigInfo;
import com.velberia.ads.inner.AdConfig;
import com.velberia.ads.inner.GetAdInfoCallback;
import com.fenredor.common.net.HttpUtils;
import com.fenredor.common.net.IHttpExecuteCallback;
import com.fenredor.common.utils.SignUtils;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 联网获取广告sdk的id
 */
public class AdInfoUtil {

    /**
     * 联网请求SDK,默认加载那一家SDK
     *
     * @param context
     */
    public static void getAdConfigInfo(final Context context, final GetAdInfoCallback getAdInfoCallback) {
        // getSign sees the map only as it is when called, so every parameter must be put before
        // the sign line; one added afterwards would not be covered by the signature.
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SGInfo.getValue("SgAppId"));
        params.put("client_plat", "android");
        params.put("sign", SignUtils.getSign(params));
        SGLog.i("AdInfoUtil--->getAdConfigInfo--->" + AdConfig.ADV_INFO_CONFIG);
        HttpUtils.executeHttpPost(AdConfig.ADV_INFO_CONFIG, params, new IHttpExecuteCallback() {
            @Override
            public void onHttpResponse(String response) {
                SGLog.i("AdInfoUtil--->getAdConfigInfo--->onHttpResponse::" + response);
                // parseAdconfigInfo always returns an object, so getCode needs no null check. The
                // code is -1 for empty or unparsable text, -200 for the Disconnet marker, or
                // otherwise the server's own code.
                AdconfigInfo mAdconfigInfo = AdJsonUtils.parseAdconfigInfo(context, response);
                int code = mAdconfigInfo.getCode();
                if (null != getAdInfoCallback) {
                    getAdInfoCallback.onAdConfigInfo(code, mAdconfigInfo);
                }

            }

            @Override
            public void onHttpError(int errorCode) {
                SGLog.i("AdInfoUtil--->getAdConfigInfo--->onHttpError::" + errorCode);
                if (null != getAdInfoCallback) {
                    // On a transport failure the HTTP error code is passed as the result code with
                    // a null info object, so callbacks must null-check the second argument.
                    getAdInfoCallback.onAdConfigInfo(errorCode, null);
                }
            }
        });

    }

    /**
     * Unlike getAdConfigInfo, this request sends no client_plat and takes no callback. Its only
     * effect is what parseAdConfigJson writes to storage, and errors are only logged.
     */
    public static void getAdConfig(final Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SGInfo.getValue("SgAppId"));
        params.put("sign", SignUtils.getSign(params));
        HttpUtils.executeHttpPost(AdConfig.ADV_CONFIG, params, new IHttpExecuteCallback() {
            @Override
            public void onHttpResponse(String response) {
                SGLog.i("AdInfoUtil--->getAdConfig--->onHttpResponse::" + response);
                AdJsonUtils.parseAdConfigJson(context, response);
            }

            @Override
            public void onHttpError(int errorCode) {
                SGLog.i("AdInfoUtil--->getAdConfig--->onHttpError::" + errorCode);
            }
        });
    }
}
