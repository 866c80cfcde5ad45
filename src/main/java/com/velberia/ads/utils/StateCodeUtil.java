/*
 * Integer result codes shared by client operations. 0 means success; negative values are general
 * failures, the 1000s concern accounts, the 2000s orders and payment, the 3000s apps and input,
 * and 5000 an extra verification case. Several are private, so code outside this class can only
 * compare against their raw numbers.
 */
package com.velberia.ads.utils;

public class StateCodeUtil {

	/**
	 * CODE_FAIL is 2 and CODE_CANCEL is 1, so the order of these lines does not follow their
	 * values.
	 */
	public final static int CODE_SUCCESS = 0;
	public final static int CODE_FAIL = 2;
	public final static int CODE_CANCEL = 1;
	/**
	 * AdJsonUtils.parseAdconfigInfo writes this same -200 for the Disconnet reply, and -1, the
	 * value of SERVER_ERROR, for empty or unparsable replies, using the literal numbers rather
	 * than these constants.
	 */
	public final static int NO_NETWORK = -200;
	public static final int ORDER_TYPE_ERROR = 2000;
	public static final int ORDER_INFO_ERROR = 2001;
	public static final int NO_SUCH_ORDER = 2002;
	public static final int ORDER_STATUS_ERROR = 2003;
	public static final int GOOGLE_RECEIPT_ERROR = 2004;
	public static final int GOOGLE_VERRIFY_ERROR = 2006;
	public static final int PRICE_ERROR = 2008;
	
	public static final int NO_SUCH_GOODS = 2009;
	public static final int EG_NO_ENOUGH = 2010;
	public static final int STATUS_CHANGE_ERROR = 2011;
	public static final int PAY_FAIL = 2012;
	public static final int ONESTORE_VERIFY_ERROR = 2014;
	public static final int ADD_EG_ENOUGH = 2015;
	public static final int UN_SUPPORT_CURRENCY = 2016;
	
	private final static int NO_SUCH_USER = 1001;
	public final static int PASS_ERROR = 1002;
	private final static int ACC_ALREADY_RELATED = 1003;
	public final static int NO_RELATED = 1004;
	private final static int BLACK_LIST = 1005;
	private final static int ALREADY_EXIST = 1006;
	private final static int DEVICE_ALREADY_RELATED = 1007;
	private final static int PARAM_ERROR = -2;
	private final static int SIGIN_ERROR = -3;
	public final static int ACCESS_TOKEN_ERROR = -4;
	public final static int SERVER_ERROR = -1;
	private final static int TOO_FREQUENT = -5; //操作太过于频
	private final static int SWITCH_OFF = -6;//开关关闭
	
	private final static int REACH_MAX_PUR_TIMES = 2017;
	private final static int REACH_MAX_ALL_TIMES = 2018;
	
	private final static int EMAIL_FORMART_ERROR = 3003;
	public final static int NO_SUCH_APP = 3002;
	
	/**
	 * Has the same value as CODE_SUCCESS, so a switch cannot list both as separate case labels.
	 */
	public final static int OPERATOR_SUCCESS = 0;
	
	private final static int GOOGLE_VERRIFY_EXTRA_ERROR = 5000;
	
	private final static int YAM_INVALID = 3004;
	
}
