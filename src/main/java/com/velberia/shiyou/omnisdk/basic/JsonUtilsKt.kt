/*
 * Extension shortcuts that forward strings, maps and other objects to JsonUtils for JSON
 * conversion.
 */
package com.velberia.shiyou.omnisdk.basic

import android.os.Bundle

inline fun <reified T> String.fromJson(): T? {
    return JsonUtils.fromJson<T>(this)
}

fun Any.toJson(): String {
    return JsonUtils.toJson(this)
}

fun Map<String, Any>.toJson(): String {
    return JsonUtils.toJson(this)
}

fun Any.toMap(): Map<String, Any?>? {
    // Strings are parsed as JSON text; other receivers are serialized to JSON first, then parsed
    // back into a map.
    if (this is String) {
        return JsonUtils.toMap(this)
    }
    return JsonUtils.toMap(this.toJson())
}

fun String.toBundle(): Bundle? {
    return JsonUtils.toBundle(this)
}

fun String.getValueFormJson(key: String, defaultValue: Any = ""): Any {
    return JsonUtils.getValue(this, key, defaultValue)
}
