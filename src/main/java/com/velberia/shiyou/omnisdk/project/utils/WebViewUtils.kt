/*
 * Writes account cookies into the WebView CookieManager for pages whose host is on a fixed domain
 * list. injectCookie checks the URL's host against that list. It then starts an IO coroutine that
 * clears the uid, cpUid and sgToken cookies on every listed domain and sets new ones built from
 * the stored user. Each step persists through flush on API 21 and up, or through CookieSyncManager
 * below it, which must be created before it can sync.
 */
package com.velberia.shiyou.omnisdk.project.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.PlatformUtils
import com.velberia.shiyou.omnisdk.basic.TimeUtils
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.core.db.getUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object WebViewUtils {

    private const val TAG = "WebViewUtils# "
    /**
     * A fixed expiry already in the past, so a cookie set with it is dropped; this is how
     * clearCookies removes old values.
     */
    private const val COOKIE_EXPIRES_TIME = "Mon, 17 Oct 1970 10:47:11 UTC;"

    /**
     * List of domain names without top-level headers.
     */
    private val mNoNeedToShowHeaderDomain = arrayOf(
        "studio-a.example",
        "studio-b.example",
        "studio-c.example",
        "studio-d.example",
        "studio-e.example"
    )

    /**
     * An empty URL, or one without a host, gives an empty host, which isWhiteListHost then
     * rejects.
     */
    private fun getHostFromUrl(url: String): String {
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "synCookies the url is empty.")
            return ""
        }
        return Uri.parse(url)?.host ?: ""
    }

    /**
     * Matches the host exactly or as a subdomain: "pay.studio-a.example" passes on the
     * ".studio-a.example" suffix, while "xstudio-a.example" fails because the dot is required.
     */
    private fun isWhiteListHost(host: String): Boolean {
        if (TextUtils.isEmpty(host)) {
            LogUtils.e(TAG, "isWhiteListHost: the host is empty.")
            return false
        }
        var result = false
        for (url in mNoNeedToShowHeaderDomain) {
            if (host == url || host.endsWith(".$url")) {
                result = true
                break
            }
        }
        return result
    }

    /**
     * With no stored user the list is empty, so injectCookie only clears the old cookies.
     */
    private suspend fun getWebUserInfoParams(context: Context): List<String> {
        val user = getUser(context)
        return if (user == null) emptyList() else {
            listOf(
                "cpUid=${user.cpUid}",
                "uid=${user.authUserId}",
                "sgToken=${user.tokenId}",
            )
        }
    }

    fun injectCookie(context: Context, url: String) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "injectCookie: the url is empty.")
            return
        }
        val host = getHostFromUrl(url)
        if (!isWhiteListHost(host)) {
            LogUtils.w(TAG, "injectCookie:Url is not in the white list,do NOT inject cookie.")
            return
        }
        try {
            // injectCookie returns before any cookie is written, and the try around the launch
            // covers only starting the coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                LogUtils.debugD(TAG, "injectCookie start.")
                if (!PlatformUtils.is21OrHigher()) {
                    CookieSyncManager.createInstance(context)
                }
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                // Clearing first removes values left by an earlier account on every listed domain.
                clearCookies(cookieManager)

                // 将账号相关信息放到cookies
                val cookies = getWebUserInfoParams(context)
                cookies.forEach { cookie ->
                    val hasMore = TimeUtils.timeToUTC(System.currentTimeMillis() + 3 * 3600 * 1000L)
                    // Cookies are scoped to the exact host from the URL, such as
                    // "pay.studio-a.example", not to the bare listed domain.
                    cookieManager.setCookie(host, "$cookie; Domain=$host; expires=$hasMore")
                }
                if (PlatformUtils.is21OrHigher()) {
                    cookieManager.flush()
                } else {
                    CookieSyncManager.getInstance().sync()
                }
                LogUtils.debugD(TAG, "injectCookie end.")
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    private fun clearCookies(cookieManager: CookieManager) {
        for (url in mNoNeedToShowHeaderDomain) {
            cookieManager.setCookie(url, "uid=; Domain=$url; expires=$COOKIE_EXPIRES_TIME")
            cookieManager.setCookie(url, "cpUid=; Domain=${url}; expires=${COOKIE_EXPIRES_TIME}")
            cookieManager.setCookie(url, "sgToken=; Domain=${url}; expires=${COOKIE_EXPIRES_TIME}")
            if (PlatformUtils.is21OrHigher()) {
                cookieManager.flush()
            } else {
                CookieSyncManager.getInstance().sync()
            }
        }
    }
}
