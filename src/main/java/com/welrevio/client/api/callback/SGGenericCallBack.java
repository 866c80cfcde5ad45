/*
 * The data argument is an Object; receivers must check and cast it.
 */
package com.welrevio.client.api.callback;

/**
 * callSGMethod 扩展方法的通用回调
 */
public interface SGGenericCallBack {
    void onSGGenericCallBack(int code, String customInfo, Object data);
}
