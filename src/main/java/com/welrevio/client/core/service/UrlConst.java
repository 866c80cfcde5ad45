/*
 * Relative endpoint paths that the services append to the base API address.
 */
package com.welrevio.client.core.service;

public interface UrlConst {

    String AUTH_LOGIN = "uchannel/auth/login"; //登录CPuid
    String CREATE_ORDER = "pchannel/order/create"; //创建订单

}
