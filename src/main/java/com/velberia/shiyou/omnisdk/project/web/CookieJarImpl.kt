/*
 * Acts as the OkHttp CookieJar by reading and writing the global WebView CookieManager, so HTTP
 * requests and web pages share one cookie store.
 */
package com.velberia.shiyou.omnisdk.project.web

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieJarImpl : CookieJar {

    private val cookieManager = CookieManager.getInstance()

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookieStr = cookieManager.getCookie(url.toString())
        if (cookieStr.isNullOrEmpty()) {
            return emptyList()
        }
        // CookieManager returns every cookie for the URL as one "a=1; b=2" string, so each piece
        // is parsed on its own, and pieces that Cookie.parse rejects are dropped.
        val cookieStrings = cookieStr.split(";")
        val list = mutableListOf<Cookie>()
        cookieStrings.forEach { onceCookie -> Cookie.parse(url, onceCookie)?.let { list.add(it)} }
        return list
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val urlString = url.toString()
        cookies.forEach { cookie ->
            cookieManager.setCookie(urlString, cookie.toString())
        }
    }

}
