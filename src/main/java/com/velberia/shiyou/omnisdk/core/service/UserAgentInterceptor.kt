/*
 * Sets the User-Agent header on each OkHttp request to the system agent string, or to a
 * device-derived fallback, followed by a fixed okhttp token and omniUserAgent. intercept
 * recomputes the string on every request, and nothing is cached.
 */
package com.velberia.shiyou.omnisdk.core.service

import android.os.Build
import android.text.TextUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.core.omniUserAgent
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

class UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces the value rather than adding another, so a User-Agent set earlier on
        // the request is overwritten.
        return chain.proceed(chain.request().newBuilder()
            .header("User-Agent", getCurrentUserAgent())
            .build())
    }

    /**
     * The result has the form "<system or fallback> okhttp/4.9.0 <omniUserAgent>", with single
     * spaces between the three parts.
     */
    private fun getCurrentUserAgent(): String {
        val sb = StringBuilder()
        sb.append(getSystemUserAgent())
        sb.append(" ")
        sb.append("okhttp/4.9.0")
        sb.append(" ")
        sb.append(omniUserAgent)
        return sb.toString()
    }

    private fun getSystemUserAgent(): String {
        try {
            // A non-empty http.agent property is returned unfiltered; only the fallback built
            // below passes through the ASCII filter.
            val systemUa = System.getProperty("http.agent")
            if (!TextUtils.isEmpty(systemUa)) {
                return systemUa
            }
        } catch (e: Throwable) {
            LogUtils.debugE("UserAgentInterceptor", "getCurrentUserAgent system e:" + e.message)
        }

        // No system user agent: build one from the device info
        val sb = StringBuilder()
        try {
            var model = Build.MODEL
            // An empty model still gets the "; " separator, so the string then starts with "; ".
            if (model.isNotEmpty()) {
                sb.append(model)
            }
            sb.append("; ")

            var release = Build.VERSION.RELEASE
            if (release.isNotEmpty()) {
                sb.append(release)
            } else {
                sb.append("1.0")
            }
            sb.append("; ")

            if (Build.DISPLAY.isNotEmpty()) {
                // Long display ids are cut to 48 chars plus "...", so a 60-char id becomes 51
                // chars.
                if (Build.DISPLAY.length > 48) {
                    val subString = Build.DISPLAY.substring(0, 48)
                    sb.append(subString).append("...")
                } else {
                    sb.append("${Build.DISPLAY}")
                }
            }
            sb.append("; ")

            // A locale of en_US yields "en-us", and an empty country leaves a trailing "-", as in
            // "en-".
            val locale = Locale.getDefault()
            sb.append(locale.language.lowercase(Locale.ROOT))
            val region = locale.country
            sb.append("-")
            sb.append(region.lowercase(Locale.ROOT))
        } catch (e: Throwable) {
            LogUtils.debugE("UserAgentInterceptor", "getCurrentUserAgent custom e:" + e.message)
        }

        return filterNonAsciiString(sb.toString())
    }

    /**
     * Keeps only printable ASCII from space to tilde and drops everything else, such as accented
     * letters in a model name, because OkHttp rejects header values that contain such characters.
     */
    private fun filterNonAsciiString(input: String): String {
        val sb = StringBuilder()
        input.forEach { c ->
            if (c in ' '..'~') {
                sb.append(c)
            }
        }
        return sb.toString()
    }
}
