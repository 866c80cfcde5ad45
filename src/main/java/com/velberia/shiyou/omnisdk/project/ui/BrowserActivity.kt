/*
 * Shows one web page in a WebView under a toolbar whose up button closes the screen. onCreate
 * reads a url and an optional JSON string of custom params from the launching intent. When params
 * are present, their "title" entry becomes the toolbar title and every entry is sent as an extra
 * HTTP header on the first load. Before loading, it configures the WebView settings and user
 * agent, installs a client that toggles the progress bar, and exposes a JSImpl bridge. The
 * lifecycle callbacks pause, resume and destroy the WebView along with the activity.
 */
package com.velberia.shiyou.omnisdk.project.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import com.velberia.shiyou.omnisdk.basic.DeviceUtils
import com.velberia.shiyou.omnisdk.basic.JsonUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.PlatformUtils
import com.velberia.shiyou.omnisdk.basic.getId
import com.velberia.shiyou.omnisdk.basic.getLayoutId
import com.velberia.shiyou.omnisdk.basic.toMap
import com.velberia.shiyou.omnisdk.core.omniUserAgent
import com.velberia.shiyou.omnisdk.project.web.JSImpl
import com.velberia.shiyou.omnisdk.project.web.WebViewClientImpl

open class BrowserActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent extra keys: BrowserUtils writes both of them and onCreate reads them back.
         */
        const val keyUrl = "hrefUrl"
        const val keyCustomParams = "customParams"
    }

    private val tag = "BrowserActivity# "
    private lateinit var mWebView: WebView
    /**
     * Not private so the inner WebClient can reach it; it is assigned in onCreate before any page
     * starts loading.
     */
    lateinit var mProgress: ContentLoadingProgressBar
    /**
     * Pages reach the JSImpl bridge through this global name.
     */
    private val jsInterfaceName = "syAndroid"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置界面
        val ctx = this@BrowserActivity
        // Views are looked up by these resource names, so the layout must declare toolbar,
        // web_view and progress.
        setContentView("activity_web_view".getLayoutId(ctx))
        setSupportActionBar(findViewById<Toolbar>("toolbar".getId(ctx)))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        mWebView = findViewById<WebView>("web_view".getId(ctx))!!
        mProgress = findViewById<ContentLoadingProgressBar>("progress".getId(ctx))!!
        // 解析参数
        val intent = getIntent()
        LogUtils.debugI(tag, "onCreate, intent " + intent.extras)
        var url = intent.getStringExtra(keyUrl)
        var customParams = intent.getStringExtra(keyCustomParams)
        val settingsParams: MutableMap<String, String> = mutableMapOf()
        // Null or empty params skip both the title and the headers, so the page loads with the
        // plain loadUrl call below.
        if (!customParams.isNullOrEmpty()) {
            val title = JsonUtils.getValue(customParams, "title") as String
            LogUtils.debugI(tag, "onCreate, title " + title)
            supportActionBar?.title = title
            settingsParams.putAll(customParams.toMap() as Map<String, String>)
        }

        // Settings, user agent, client and bridge are all applied before loadUrl so that the first
        // page already sees them.
        setJavaScriptEnabled(mWebView)

        setUserAgent(mWebView)
        // 应用完整控制
        val client = WebClient(ctx)
        mWebView.webViewClient = client
        // js绑定接口
        mWebView.addJavascriptInterface(JSImpl(this, customParams), jsInterfaceName)

        // load url
        if (settingsParams.isEmpty()) {
            // The url extra is required, because a missing one throws at the !! operator.
            mWebView.loadUrl(url!!)
        } else {
            mWebView.loadUrl(url!!, settingsParams)
        }
    }

    override fun onResume() {
        mWebView.onResume()
        mWebView.resumeTimers()
        super.onResume()
    }

    override fun onPause() {
        mWebView.onPause()
        // pauseTimers is process-wide and pauses timers for every WebView, not only this one.
        mWebView.pauseTimers()
        super.onPause()
    }

    override fun onDestroy() {
        mWebView.clearHistory()
        // The WebView is destroyed before super.onDestroy and must not be touched after this
        // point.
        mWebView.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar up arrow closes the screen, and the call still falls through to the
            // default handling.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setUserAgent(webView: WebView) {
        var userAgentString = webView.settings.userAgentString
        val sb = StringBuilder(userAgentString)
        val sdkUA = omniUserAgent
        // The result is: default UA, then "
        // /clientPlat=android/sdkVersion=1.0.6.2352/lang=<language>/ ", then omniUserAgent.
        sb.append(
            " /clientPlat=android" +
                    "/sdkVersion=" + "1.0.6.2352" +
                    "/lang=" + DeviceUtils.getLanguage() + "/ " +
                    sdkUA
        )
        userAgentString = sb.toString()
        webView.settings.userAgentString = userAgentString
        LogUtils.debugI(tag, "onCreate, userAgentString " + webView.settings.userAgentString)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setJavaScriptEnabled(webView: WebView) {
        // Any throwable is swallowed here, so a failing setter silently leaves the settings after
        // it unapplied.
        try {
            webView.settings.apply {
                // 设置webView的缩放按钮出现
                builtInZoomControls = true
                displayZoomControls = false
                // 设置js可用
                javaScriptEnabled = true
                // 设置dom存储可用
                domStorageEnabled = true
                javaScriptCanOpenWindowsAutomatically = true

                // 禁用Web页面缓存
                try {
                    // This method can be missing on newer Android releases, so it gets its own
                    // catch and the settings after it still run.
                    setAppCacheEnabled(false)
                } catch (e: Throwable) {
                }
                // 禁止访问文件
                allowFileAccess = false
                // 禁止file URL中的js访问本地资源
                allowFileAccessFromFileURLs = false
                // 禁止跨域访问
                allowUniversalAccessFromFileURLs = false
                // 不保存密码
                setSavePassword(false)

                // Mixed content mode and the third-party cookie API exist only from API 21.
                if (PlatformUtils.is21OrHigher()) {
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    // 允许第三方cookie
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * It is an inner class so that it can show and hide the activity's progress bar on each page
     * load.
     */
    inner class WebClient(context: Context) : WebViewClientImpl(context) {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            mProgress.show()
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mProgress.hide()
        }
    }
}
