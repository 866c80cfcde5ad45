/*
 * Routes a WebView's GET loads through a freshly built OkHttp client and hands the body back as a
 * WebResourceResponse, and sends sms: links to the system messaging app instead of loading them.
 * Both the request-object overloads and the older URL-string overloads feed the same two private
 * helpers, handleRequestOkHttp and handleUri. The retry flag is read each time a client is built,
 * so changing it affects only later requests. At page start, cookies for the page URL are injected
 * through WebViewUtils.
 */
package com.velberia.shiyou.omnisdk.project.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.annotation.RequiresApi
import androidx.webkit.WebViewClientCompat

import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.project.utils.WebViewUtils

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * WebViewClient对象实现
 *
 * @property context 上下文对象
 * @property retry 是否retry
 */
open class WebViewClientImpl(val context: Context, var retry: Boolean = false) : WebViewClientCompat() {

    private val tag = "WebkitUtils# "

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (view == null) {
            return
        }
        if (url == null) {
            return
        }
        // Runs only when both view and URL are present, and uses the view's own context rather
        // than the constructor's.
        WebViewUtils.injectCookie(view.context, url)
    }

    /**
     * 使用OkHttp代理http请求
     *
     * @param view
     * @param request
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // A null request makes url.toString() yield "null", which passes the URL check, but the
        // method check then sends it to the default, so the !! below is reached only with a
        // non-null GET request.
        return if (isNotHttpUrl(request?.url.toString()) || request?.method != "GET") {
            super.shouldInterceptRequest(view, request)
        } else {
            // The WebView's request headers are copied onto the OkHttp request.
            request!!.url.toString().let { url -> handleRequestOkHttp(view, url, request.requestHeaders) }
        }
    }

    /**
     * 使用OkHttp代理http请求
     *
     * @param view
     * @param url
     */
    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // This overload has no method information, so every non-empty, non-file URL is proxied
        // whatever its method.
        return if (isNotHttpUrl(url)) {
            super.shouldInterceptRequest(view, url)
        } else {
            handleRequestOkHttp(view, url!!)
        }
    }

    /**
     * 处理sms链接
     *
     * @param view
     * @param request
     * @return
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Returning true stops the WebView from navigating, and any non-sms URL falls back to the
        // default decision.
        return handleUri(request.url) || super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * 处理sms链接
     *
     * @param view
     * @param url
     * @return
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return handleUri(Uri.parse(url)) || super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Returns true for every sms scheme, even when no activity could be started, so the WebView
     * never loads an sms: URL itself.
     */
    private fun handleUri(uri: Uri): Boolean {
        LogUtils.debugI(tag, "handleUri: $uri")
        // sms链接交给系统短信应用处理
        if (uri.scheme.equals("sms", ignoreCase = true)) {
            try {
                val intent = Intent().apply {
                    action = Intent.ACTION_SENDTO
                    data = uri
                }
                context.startActivity(intent)
            } catch (ex: Exception) {
                // Failures such as no app handling ACTION_SENDTO are logged and swallowed.
                LogUtils.debugE(tag, "handleUri: host sms intent exception $ex")
            }
            return true
        }
        return false
    }

    private fun isNotHttpUrl(url: String?): Boolean {
        return url.isNullOrEmpty() || url.startsWith("file://")
    }

    /**
     * A null result tells the WebView to load the resource itself. That happens when the view is
     * null, the response is unsuccessful or has no body, or anything throws, including a URL
     * OkHttp cannot parse. On success the open body stream is handed over unread.
     */
    private fun handleRequestOkHttp(view: WebView?, url: String, headers: Map<String, String> = emptyMap()): WebResourceResponse? {
        if (view == null) {
            return null
        }
        var response: Response? = null
        try {
            // A new client is built for each request so that the current retry value and the
            // CookieJarImpl jar apply.
            val okHttpClient = buildClient()
            val request = Request.Builder()
                .url(url)
                .apply { headers.forEach { (name, value) -> header(name, value) } }
                .build()
            response = okHttpClient.newCall(request).execute()
            if (response.isSuccessful && response.body != null) {
                val mime = response.header("Content-Type")
                if (mime != null) {
                    // For example, "text/html; charset=UTF-8" gives MIME "text/html" and encoding
                    // "UTF-8". A header that begins with charset= sits at index 0 and skips this
                    // branch.
                    if (mime.indexOf("charset=") > 0) {
                        val splits = mime.split(";".toRegex()).toTypedArray()
                        val contentType = splits[0].trim()
                        val charset = mime.substringAfter("charset=").substringBefore(";").trim()
                        return WebResourceResponse(contentType, charset, response.body!!.byteStream())
                    }
                    // With no charset, the whole header is used as the MIME type and the encoding
                    // is null.
                    return WebResourceResponse(mime, null, response.body!!.byteStream())
                }
                // A missing Content-Type falls back to a generic binary type.
                return WebResourceResponse("application/octet-stream", null, response.body!!.byteStream())
            }
            // The response is closed only on this path, so a successful body stays readable by the
            // WebView.
            response.close()
        } catch (e: Exception) {
            response?.close()
        }
        return null
    }

    private fun buildClient(): OkHttpClient {
        val build = OkHttpClient().newBuilder()
        build.cookieJar(CookieJarImpl())
        // Connects time out after 15 seconds, and reads and writes after 20 seconds.
        return build.retryOnConnectionFailure(retry)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()
    }
}
