/*
 * Single callback that receives the original pay request together with the server's create-order
 * reply.
 */
package com.welrevio.client.core.service;

import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.core.entity.CreateOrderResponse;

/**
 * 订单创建成功的回调（失败走 PayCallBack 的 onPayFail）
 */
public interface OrderCallBack {
    void onOrderCreated(PayInfo payInfo, CreateOrderResponse response);
}
