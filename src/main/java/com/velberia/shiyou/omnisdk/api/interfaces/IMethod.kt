package com.velberia.shiyou.omnisdk.api.interfaces

import androidx.annotation.NonNull

/**
 * 自定义方法支持
 */
interface IMethod {

    /**
     * 调用SDK中对应自定义方法
     *
     * @param methodName    方法名
     * @param objects       多个参数
     */
    fun invokeMethod(@NonNull methodName: String, vararg objects: Any?)

    /**
     * 是否支持自定义方法
     *
     * @param methodName    方法名
     *
     * @return true         支持
     */
    fun isMethodSupported(@NonNull methodName: String): Boolean
}
