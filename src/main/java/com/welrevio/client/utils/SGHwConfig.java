/*
 * Builds the SDK's endpoint URLs once, when the class is initialised, from three base addresses.
 * The server base is read through SGInfo under SgSafeApi, with DEFAULT_SAFEAPI as its default. The
 * centre and ad web hosts come from SGInfo keys whose defaults are the test or production hosts,
 * chosen by KeyConfig.isTestLoginType(). Area prefixes are appended to the server base (pout/,
 * uout/, uchannel/, pchannel/, gameusersdk). Most public constants then append one endpoint path
 * to a prefix or a web host. Each value is a static field built from earlier ones, so textual
 * order is evaluation order.
 */
package com.welrevio.client.utils;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.utils.SGLog;
import com.welrevio.client.api.utils.SGInfo;

public class SGHwConfig {

  /**
   * These two fields are not final, so they are set in textual order during class initialisation.
   * They must stay above the first getSafeApi() use, or that call would see null.
   */
  private static String DEFAULT_SAFEAPI = "https://safeapi.sdk.example/v2/";

  private static String SAFEAPI_KEY = "SgSafeApi";

  /**
   * Called once for each prefixed field, so the lookup and its log line run five times while the
   * class initialises.
   */
  private static String getSafeApi() {
    String safeapi = SGInfo.getValue(SAFEAPI_KEY, DEFAULT_SAFEAPI);
    SGLog.d("safe api " + safeapi);
    return safeapi;
  }

  private static final String PRO_HW_HOST_CENTER_MAIN_URL = "https://center.sdk.example";
  private static final String PRO_HW_HOST_ADV_MAIN_URL = "https://op.sdk.example";
  public static final String TEST_HW_HOST_CENTER_MAIN_URL = "https://test-center.sdk.example";
  public static final String TEST_HW_HOST_ADV_MAIN_URL = "https://test-op.sdk.example";
  // The web page hosts (user centre, announcements) may be set as SgCenterUrl and SgAdvUrl, as SgSafeApi sets the server.
  public static final String HW_HOST_CENTER_MAIN_URL = SGInfo.getValue("SgCenterUrl", KeyConfig.isTestLoginType() ? TEST_HW_HOST_CENTER_MAIN_URL : PRO_HW_HOST_CENTER_MAIN_URL);
  /**
   * Like the centre host, this is fixed once when the class loads, so a later switch of the test
   * login type leaves it unchanged.
   */
  public static final String HW_HOST_ADV_MAIN_URL = SGInfo.getValue("SgAdvUrl", KeyConfig.isTestLoginType() ? TEST_HW_HOST_ADV_MAIN_URL : PRO_HW_HOST_ADV_MAIN_URL);
  private static final String HOST_PAY_URL = getSafeApi() + "pout/";
  private static final String HOST_USER_URL = getSafeApi() + "uout/";
  /**
   * Unlike the other prefixes this has no trailing slash, so its paths start with "/". For
   * example, LOGIN_HOST_LOGIN_URL becomes ".../v2/gameusersdk/user/login".
   */
  private static final String LOGIN_HOST_URL = getSafeApi() + "gameusersdk";
  private static String HOST_CHANNEL_URL = getSafeApi() + "uchannel/";
  private static String HOST_PAY_CHANNEL_URL = getSafeApi() + "pchannel/";


  public static final String CENTER_HOST_H5_PAY_URL = HW_HOST_CENTER_MAIN_URL + "/recharge/index";//充值地址

  public static final String CENTER_HOST_USER_CENTER_URL = HW_HOST_CENTER_MAIN_URL + "/user";

  public static final String CENTER_HOST_FAQ_CENTER_URL = HW_HOST_CENTER_MAIN_URL + "/faq";

  public static final String HOST_LOGIN_SERVICE = HW_HOST_CENTER_MAIN_URL + "/html";//登录注册

  public static final String HOST_GET_TOKENT_DEVICE_URL = HOST_USER_URL + "auth/android/device";

  public static final String GET_ADID_URL = HOST_USER_URL + "auth/android_id/gene";

  public static final String HOST_GET_TOKEN_EMAIL_URL = HOST_USER_URL + "auth/email";

  public static final String HOST_REGIST_ACC_URL = HOST_USER_URL + "auth/regist";//注册

  public static final String HOST_LOGIN_OUT_URL = HOST_USER_URL + "auth/logout";

  public static final String LOGIN_HOST_GET_YANZMA_URL = HOST_USER_URL + "auth/send_code";

  public static final String LOGIN_HOST_CHECK_YANZMA_URL = HOST_USER_URL + "auth/check_code";

  public static final String LOGIN_HOST_RESET_PWD_URL = HOST_USER_URL + "auth/reset_pw";

  public static final String HOST_GET_USER_INFO_URL = HOST_USER_URL + "info/get";

  public static final String HOST_RELATED_TYPE_URL = HOST_USER_URL + "info/new_relate_type";

  public static final String HOST_BING_ACC_URL = HOST_USER_URL + "new_relate/email";//绑定账号

  public static final String LOGIN_HOST_LOGIN_URL = LOGIN_HOST_URL + "/user/login";

  public static final String LOGIN_HOST_BINDING_REGIST = LOGIN_HOST_URL+"/user/regist_bind";

  public static final String HOST_BING_FB_URL = HOST_USER_URL + "new_relate/facebook";

  public static final String HOST_BING_URL = HOST_CHANNEL_URL + "relate/bind/";

  public static final String LOGIN_HOST_RELATE_GOOGLE_URL = HOST_USER_URL + "new_relate/google_play";

  public static final String CHECK_IS_AUDIT_URL = HOST_USER_URL + "info/audit_status";

  public static final String GET_ANNO_SETTING_URL = HOST_USER_URL + "other/getNoticeInfo";

  public static final String GET_FAQ_NEW_MSG_NUM_URL = HOST_USER_URL + "other/getFaqNewMessageNumber";


  public static final String HOST_OLCFG_URL = HOST_PAY_URL + "info/param/confirm";

  public static final String HOST_GET_AD_INFO_URL = HOST_USER_URL + "ad/get";

  public static final String HOST_GET_GOOGLE_KEY_URL = HOST_CHANNEL_URL + "get-channel-param/";


  public static final String HOST_RESUME_EGPOINT_URL = HOST_PAY_URL
      + "p_order/purchase_order/sg_pay";
  public static final String HOST_GET_PRICE_URL = HOST_PAY_URL + "info/good/price";//价格购买
  public static final String HOST_EGPOINT_QUERY_URL =
      HOST_PAY_URL + "info/sg_pay/pre_data";
  public static final String HOST_GET_ORDERID_URL =
      HOST_PAY_URL + "p_order/create";

  /**
   * Built on the pchannel/ prefix, while the other payment URLs here use pout/.
   */
  public static final String GOOGLE_EG_NOTIFY = HOST_PAY_CHANNEL_URL + "order/channel_pay/";

  public static final String HOST_BAZAAR_KEY_URL = HOST_PAY_URL + "info/cafebazaar_key";

  public static final String BAZAAR_EG_NOTIFY = HOST_PAY_URL + "p_order/cafebazaar_pay";

  public static final String RESET_DEVICE_URL = HOST_USER_URL + "test/device/reset";

}
