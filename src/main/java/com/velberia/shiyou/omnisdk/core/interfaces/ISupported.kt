/*
 * Lets callers query, by name string, whether a function or method is supported.
 */
package com.velberia.shiyou.omnisdk.core.interfaces

interface ISupported {

    /**
     * 功能是否支持
     */
    fun isSupported(functionName: String): Boolean

    /**
     * 方法是否支持
     */
    fun isMethodSupported(methodName: String): Boolean
}
