/*
 * Like ResponseCallback, except success delivers the result as a JSON string; failure passes a
 * code-message pair.
 */
package com.velberia.shiyou.omnisdk.api.callback

@Suppress("unused")
interface ResultCallback {
    /**
     * @param resultJson json字符串，可以使用json序列化反序列化工具进行反序列化成具体的数据类
     */
    fun onSuccess(resultJson: String)

    fun onFailure(responseCode: Pair<Int,String>)
}
