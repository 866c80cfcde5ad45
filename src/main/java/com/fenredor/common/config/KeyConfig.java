/*
 * Holds SDK constants whose values switch when a stored setting marks a test environment:
 * login-type and order-type codes, share names and the payment mode. The static final codes fix
 * that choice when the class first loads, while getdevMode checks the setting again on every call.
 */
package com.fenredor.common.config;

import android.text.TextUtils;

import com.welrevio.client.api.utils.SGInfo;

public class KeyConfig {
    /**
     * Must stay above the constants that call isTestLoginType(), because static fields initialize
     * in textual order and a later declaration would leave the key null while they are computed.
     */
    private static String isTestLoginType = "SgSafeApi";
    public static final String LOG_RIGEST = "regist";//注册
    //获取分享频道
    public static String SHARE_CHANNEL_WA = "WhatsApp";
    public static String SHARE_CHANNEL_FB = "FB";

    //分享内容
    public static String SHARE_IMAGE = "shareImage";
    public static String SHARE_LINK = "shareLink";

    //登录类型
    public static final int LOGIN_TYPE_GUEST = isTestLoginType() ? 1 : 1;
    public static final int LOGIN_TYPE_SG = isTestLoginType() ? 2 : 2;
    public static final int LOGIN_TYPE_FB = isTestLoginType() ? 23 : 3;
    public static final int LOGIN_TYPE_GP = isTestLoginType() ? 25 : 4;

    //支付类型
    public static final String ORDER_TYPE_CAFEBAZAAR = isTestLoginType() ? "21" : "8";
    public static final String ORDER_TYPE_1STORE = isTestLoginType() ? "26" : "9";
    public static final String ORDER_TYPE_SG_POINT = isTestLoginType() ? "29" : "12";
    private final static String PAY_DEV_MODE = "1";

    private final static String PAY_PRO_MODE = "2";

    public static boolean isTestLoginType() {
        String value = SGInfo.getValue(isTestLoginType, "false");
        if (TextUtils.isEmpty(value)) {
            return false;
        } else if (value.contains("test")) {
            return true;
        }
        return false;
    }

    /**
     * Codes that don't match, LOGIN_TYPE_SG among them, fall through to SGAccount; Facebook
     * matches 23 in test mode and 3 otherwise.
     */
    public static String getLogRigestMethod(int loginType) {
        if (loginType == LOGIN_TYPE_GUEST) {
            return "Device";
        } else if (loginType == LOGIN_TYPE_FB) {
            return "Facebook";
        } else if (loginType == LOGIN_TYPE_GP) {
            return "Google";
        } else {
            return "SGAccount";
        }
    }

    public static String getdevMode() {
        if (isTestLoginType()) {
            return PAY_DEV_MODE;
        } else {
            return PAY_PRO_MODE;
        }
    }

}
