/*
 * Lists old method names that are kept only as deprecated. Each one's ReplaceWith names the method
 * that replaces it, so the IDE can offer that call as a quick fix.
 */
package com.velberia.shiyou.omnisdk.project.interfaces

/**
 * 已被丢弃的方法
 */
@Deprecated("Deprecated API")
interface IJSDeprecated {
    @Deprecated(
        "Deprecated interface",
        ReplaceWith(
            "getCpParams()"
        )
    )
    fun getCpCustomParams(): String

    @Deprecated(
        "Deprecated interface",
        ReplaceWith(
            "getChannelParams()"
        )
    )
    fun getSGAppInfo():String

    @Deprecated(
        "Deprecated interface",
        ReplaceWith(
            "logout()"
        )
    )
    /**
     * Its replacement logout() takes no arguments, so the quick fix drops customParams.
     */
    fun sgLogout(customParams: String): Boolean

    @Deprecated(
        "Deprecated interface",
        ReplaceWith(
            "closeWeb()"
        )
    )
    fun webClose()
}
