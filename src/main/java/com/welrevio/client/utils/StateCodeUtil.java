/*
 * Maps integer result codes from account, payment and server calls to localized message text,
 * looked up by resource name through RUtils. The constants name the codes. getStringByCode gives
 * messages for a subset of them, and for every other code it returns a generic unknown-error text
 * with the code appended.
 */
package com.welrevio.client.utils;

import android.app.Activity;

import com.fenredor.ui.utils.RUtils;

public class StateCodeUtil {
    /**
     * None of these three outcome codes has its own case in getStringByCode, so each falls to the
     * unknown-error text; for example, 1 yields that text followed by "1".
     */
    public static final int CODE_FAIL = 2;        // 失败
    public static final int CODE_SUCCESS = 0;     //成功
    public static final int CODE_CANCEL = 1;      //取消

    public static final int NO_NETWORK = -200;//无网络

    /**
     * The private codes are referenced only in getStringByCode, while code outside this class can
     * compare results against the public ones.
     */
    private static final int NO_SUCH_USER = 1001;//查无此账号
    public static final int PASS_ERROR = 1002;  //密码错误
    private static final int ACC_ALREADY_RELATED = 1003;  //帐号已绑定
    public static final int NO_RELATED = 1004;  //未绑定关系
    private static final int BLACK_LIST = 1005;  //已列入黑名单
    private static final int ALREADY_EXIST = 1006; //已存在
    private static final int DEVICE_ALREADY_RELATED = 1007; //设备已绑定

    /**
     * Among the 2000-range payment codes, only 2017 and 2018 have dedicated messages. The rest,
     * including PAY_FAIL, ADD_EG_ENOUGH, EG_NO_ENOUGH and STATUS_CHANGE_ERROR, end in the default
     * branch.
     */
    public static final int ORDER_TYPE_ERROR = 2000;    //储值类型有误
    public static final int ORDER_INFO_ERROR = 2001;  //订单资料不完整
    public static final int NO_SUCH_ORDER = 2002;  //查无此订单
    public static final int ORDER_STATUS_ERROR = 2003;  //不是可以储值的状态
    public static final int GOOGLE_RECEIPT_ERROR = 2004; //Google内购数据有错误
    public static final int GOOGLE_VERRIFY_ERROR = 2006; //购买验证中碰到错误
    public static final int PRICE_ERROR = 2008;  //订单上的金额与产品上资料不相符
    public static final int NO_SUCH_GOODS = 2009; //无此产品

    public static final int ONESTORE_VERIFY_ERROR = 2014;   //ONESTORE 验证错误
    public static final int PAY_FAIL              = 2012;   //验证没过
    public static final int ADD_EG_ENOUGH = 2015;

    public static final int UN_SUPPORT_CURRENCY = 2016; //币种不支持
    private static final int REACH_MAX_PUR_TIMES = 2017; //超过单产品购买次数限制
    private static final int REACH_MAX_ALL_TIMES = 2018; //超过总产品购买次数限制

    private static final int EMAIL_FORMART_ERROR = 3003;//邮件格式错误
    private static final int YAM_INVALID = 3004;//验证码过期了


    /**
     * The negative codes -6, -5, -3, -2 and -1 share one generic message in the switch; -4 is the
     * exception and has its own token text.
     */
    private static final int SWITCH_OFF = -6; //开关

    private static final int TOO_FREQUENT = -5; //频繁调用

    public static final int ACCESS_TOKEN_ERROR = -4; //token过期

    private static final int SIGIN_ERROR = -3; //签名错误

    private static final int PARAM_ERROR = -2; //参数错误


    public static final int SERVER_ERROR = -1; //服务器错误

    /**
     * Has the same value as CODE_SUCCESS, so either name matches a zero result, and both end in
     * the default branch.
     */
    public static final int OPERATOR_SUCCESS = 0; //success

    public static final int EG_NO_ENOUGH = 2010;//钻石不足

    public static final int STATUS_CHANGE_ERROR = 2011;//玩家订单号已改变

    private static final int GOOGLE_VERRIFY_EXTRA_ERROR = 5000;  //加钻的额外参数


    /**
     * Each case reads a string resource by name. The generic group and the default branch append
     * the numeric code, while the other branches return the resource text alone.
     */
    public static String getStringByCode(Activity activity, int code) {
        String msg = "";
        switch (code) {
            case NO_NETWORK:
                msg = getString(activity, "eg_new_string_network_error");
                break;
            case NO_SUCH_USER:
                msg = getString(activity, "eg_new_acc_no_such_user_tips");
                break;
            case PASS_ERROR:
                msg = getString(activity, "eg_new_string_password_error");
                break;
            case ACC_ALREADY_RELATED:
                msg = getString(activity, "eg_new_acc_arealdy_bind_tips");
                break;
            case BLACK_LIST:
                msg = getString(activity, "eg_new_user_black_list");
                break;
            case EMAIL_FORMART_ERROR:
                msg = getString(activity, "eg_new_email_format_error_tips_tv");
                break;
            case DEVICE_ALREADY_RELATED:
                msg = getString(activity, "eg_new_device_arealdy_bind_tips");
                break;
            case YAM_INVALID:
                msg = getString(activity, "eg_new_find_pwd_yzm_isvalid_tips");
                break;
            case ALREADY_EXIST:
                msg = getString(activity, "eg_new_error_arealdy_exist_tips");
                break;
            // Fall-through group: -6, -5, -3, -2 and -1 all give the public error text with the
            // code appended. For example, -3 becomes that text followed by "-3".
            case SWITCH_OFF://switch off
            case TOO_FREQUENT://TOO_FREQUENT
            case SIGIN_ERROR://singerror
            case PARAM_ERROR://PARAM_ERROR
            case SERVER_ERROR://SERVER_ERROR
                msg = getString(activity, "eg_new_code_error_public_tips") + code;
                break;
            case ACCESS_TOKEN_ERROR:
                msg = getString(activity, "eg_new_buy_token_error_login_agin");
                break;
            case GOOGLE_VERRIFY_EXTRA_ERROR:
                msg = getString(activity, "eg_new_code_error_google_verify_tips");
                break;
            case REACH_MAX_PUR_TIMES:
                msg = getString(activity, "eg_new_order_reach_per_max_tips");
                break;
            case REACH_MAX_ALL_TIMES:
                msg = getString(activity, "eg_new_order_reach_all_max_tips");
                break;
            // Any code without its own case, such as NO_RELATED 1004 or PRICE_ERROR 2008, gives
            // the unknown-error text plus the code; for example, 2008 yields that text followed by
            // "2008".
            default:
                msg = getString(activity, "eg_new_string_unknown_error") + code;
                break;
        }
        return msg;
    }

    /**
     * Delegates resource lookup by name to RUtils, so every message above depends on that resource
     * name being present.
     */
    public static String getString(Activity activity, String name) {
        return RUtils.getString(activity, name);
    }

}
