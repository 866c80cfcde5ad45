package com.fenredor.common.config;

/**
 * Description:错误码
 *
 */
public class SGErrorCode {
    /**
     * 网络未接通
     */
    public static final int NO_NET = -200;
    /**
     * 接口异常
     */
    public static final int NET_ERROR = -404;

}
