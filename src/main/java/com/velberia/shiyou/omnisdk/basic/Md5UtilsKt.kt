/*
 * String md5 extensions; a bare md5() call resolves to the nullable overload.
 */
package com.velberia.shiyou.omnisdk.basic

fun String.md5(defaultValue: Boolean = false): String {
    return Md5Utils.md5(this) ?: (if (defaultValue) {
        this
    } else {
        ""
    })
}

fun String.md5(): String? {
    return Md5Utils.md5(this)
}
