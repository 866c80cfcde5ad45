/*
 * Two outcomes of the uid exchange: success hands over the parsed response and a login JSON,
 * failure only two strings.
 */
package com.welrevio.client.core.service;

import com.welrevio.client.core.entity.TransformResponse;

import org.json.JSONObject;

/**
 * AuthService.transformUid 的结果：成功时带换得的用户和给游戏的登录信息
 */
public interface AuthUserCallback {
    void onSuccess(TransformResponse transformResponse, JSONObject loginInfo);

    void onFail(String msg, String data);
}
