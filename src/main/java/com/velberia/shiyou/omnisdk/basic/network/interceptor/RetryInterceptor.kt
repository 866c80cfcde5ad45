/*
 * Re-sends a request through the same OkHttp chain while the response is not 2xx. The first call
 * always runs, then up to maxRetry more follow, and each failed response is closed before the
 * next.
 */
package com.velberia.shiyou.omnisdk.basic.network.interceptor

import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.network.interfaces.NetworkInterceptor
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * <p> 重试次数拦截器
 */

class RetryInterceptor(maxRetry: Int) : NetworkInterceptor {

    var maxRetry = 0

    private val TAG = "RetryInterceptor #"

    init {
        this.maxRetry = maxRetry
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        var retryNum = 0
        var response: Response = chain.proceed(request)
        LogUtils.i(TAG, "retryNum: $retryNum")
        // With maxRetry = 2 and every reply 500, the server is called three times and the third
        // response is returned. An IOException from proceed is thrown out, not retried.
        while (!response.isSuccessful && retryNum < maxRetry) {
            retryNum++
            response.close()
            response = chain.proceed(request)
            LogUtils.i(TAG, "retryNum: $retryNum")
        }
        return response
    }
}
