package com.velberia.shiyou.omnisdk.basic

import java.security.MessageDigest

object Md5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, or null when there is no text or hashing fails.
     */
    fun md5(text: String?): String? {
        if (text == null) return null
        return try {
            MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            e.printDebugStackTrace()
            null
        }
    }
}

/**
 * A secret (such as a password) as it is stored and sent: its MD5, never the text itself.
 */
fun String.toSecretContent(): String = md5(false)

/**
 * Signs request parameters: the non-empty entries sorted by key as "k=v&k=v", hashed with MD5,
 * added under "sign".
 */
fun Map<String, Any>.sign(): Map<String, Any> {
    val content = toSortedMap().filter { it.value.toString().isNotEmpty() }
        .map { "${it.key}=${it.value}" }.joinToString("&")
    return this + ("sign" to content.md5(false))
}
