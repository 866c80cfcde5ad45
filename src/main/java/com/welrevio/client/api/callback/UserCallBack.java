/*
 * Init results and login failures carry the channel code. Login success carries only a code and
 * the auth info string, and cancel and logout carry a code and message.
 */
package com.welrevio.client.api.callback;

/**
 * 用户回调：初始化、登录、登出的结果
 */
public interface UserCallBack {
    void onInitSuccess(int code, String msg, String channelCode);

    void onInitFail(int code, String msg, String channelCode);

    void onLoginSuccess(int code, String authInfo);

    void onLoginFail(int code, String msg, String channelCode);

    void onLoginCancel(int code, String msg);

    void onLogoutFinish(int code, String msg);
}
