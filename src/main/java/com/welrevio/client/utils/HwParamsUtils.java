package com.welrevio.client.utils;

import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.core.utils.ParamsUtils;
import com.welrevio.client.sdk.bean.TokenInfo;
import com.welrevio.client.sdk.mgr.LoginMgr;
import com.welrevio.client.sdk.api.SGHwSDKImpl;

import java.util.Map;

/**
 * The overseas SDK's request parameters: the common ones of ParamsUtils, plus the signed-in user,
 * the device's android id and the channel path of the channel (uchannel/pchannel) urls.
 */
public class HwParamsUtils extends ParamsUtils {

    /** The signed-in user's token and uid, from the token of the last login. */
    public static Map<String, Object> addPlatUserParams(Map<String, Object> paramsMap) {
        TokenInfo info = LoginMgr.getInstance().mTokenInfo;
        if (info == null) {
            return paramsMap;
        }
        return addPlatUserParams(paramsMap, info.getId(), info.getUid());
    }

    /** The device id the guest account is kept under (the advertising id, else the server's). */
    public static Map<String, Object> addPublicAndroidIdParams(Map<String, Object> paramsMap) {
        addParam(paramsMap, "android_id", SGHwUtil.getAdvertiseIdBySave(SGHwSDKImpl.getInstance().getContext()));
        return paramsMap;
    }

    /** The channel path for a login type: app id / channel / login type. */
    public static String getFunChannelParams(int loginType) {
        return SGInfo.getSGAppId() + "/" + SGInfo.getChannelCode() + "/" + loginType;
    }

    /** The channel path for a pay type: app id / channel / pay type. */
    public static String getPayChannelParams(int payType) {
        return SGInfo.getSGAppId() + "/" + SGInfo.getChannelCode() + "/" + payType;
    }
}
