package com.velberia.shiyou.omnisdk.project.interfaces

/**
 * Counterparts of IJSDeprecated. Every parameter and result here is a String or Boolean.
 */
interface IJS {
    fun getDeviceInfo(): String

    /**
     * 获取渠道参数
     * @return String
     */
    fun getChannelParams(): String

    /**
     * 获取game cp自定义参数
     * @return String
     */
    fun getCpParams(): String

    /**
     * 复制
     * @param content String
     */
    fun toCopy(content: String)

    /**
     * 打开页面
     * @param strJson String
     */
    fun startActivity(strJson: String)

    /**
     * 登出
     */
    fun logout(): Boolean

    /**
     * web页关闭
     */
    fun closeWeb()
}
