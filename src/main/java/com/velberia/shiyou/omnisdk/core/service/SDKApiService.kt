/*
 * Each method here wraps one SDK HTTP endpoint in a suspend function. It builds a fresh HttpClient
 * for a URL taken from UrlManager, sends the caller's parameters (after HttpProxy.addDefault)
 * through a Retrofit ApiService, and parses the response body with Gson into the caller's reified
 * type T. Every method takes the same path: configure the builder, build an OkHttp client and
 * Retrofit instance, issue a GET, POST or multipart upload, check the response with
 * isResponseSuccess, read the body as a string, log it and deserialize it. Nothing is cached
 * between calls. Non-success responses, missing bodies, parse errors and exceptions caught by the
 * outer handler all end as a null return, so callers cannot tell these cases apart.
 */
package com.velberia.shiyou.omnisdk.core.service

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.network.HttpClient
import com.velberia.shiyou.omnisdk.basic.network.service.ApiService
import com.velberia.shiyou.omnisdk.core.manager.UrlManager
import com.velberia.shiyou.omnisdk.core.manager.populated
import java.io.File
import java.util.concurrent.CancellationException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * This is a singleton with no fields. Its methods are inline with a reified T, so each call site
 * gets its own copy of the body. The TypeToken below therefore captures the concrete T at that
 * site, which lets Gson build nested generic types such as a wrapper around a list.
 */
internal object SDKApiService {

    /** 获取设备绑定状态 */
    suspend inline fun <reified T> getDeviceBoundState(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder receives the map returned by HttpProxy.addDefault, not params itself.
        // UserAgentInterceptor is appended after the caller's interceptors, so it comes last in
        // the list. With the default empty list it is the only interceptor.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.account.deviceBoundState)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        // This stays null unless every step succeeds, and it is the one value returned whichever
        // path the method takes.
        var result: T? = null
        try {
            // A new OkHttp client and a new Retrofit instance are built on every call from the
            // builder's interceptor list, and ApiService is then created over them.
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            // An empty parameter map selects the one-argument get overload, so no map is passed.
            // Otherwise the map goes to the two-argument get.
            val response: Response<ResponseBody> = if (client.params.isEmpty()) {
                service.get(client.url)
            } else {
                service.get(client.url, client.params)
            }
            // A response that fails isResponseSuccess is dropped without its body being read,
            // which leaves result null.
            if (client.isResponseSuccess(response)) {
                // string() reads the whole body and closes it, so the body can be consumed only
                // this once. A null body leaves jsonData null and skips parsing.
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "get-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        // The anonymous TypeToken subclass records T from the inlined call site. A
                        // declared type such as a generic response wrapper is therefore parsed
                        // with its type arguments, not as raw maps.
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        // A JSON syntax or mapping error is handed to the log helper under the
                        // JsonUtils tag, and result keeps its null value.
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        // Any other exception from Gson, for example a runtime failure while
                        // constructing T, is handled the same way as the parse error above.
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            // Coroutine cancellation arrives as CancellationException and is rethrown so the
            // calling scope stops. If it were swallowed here, a cancelled request would look like
            // a normal null return.
            if (e is CancellationException) throw e
            // Errors from the URL, the network or reading the body are printed through
            // printDebugStackTrace, and the method falls through to return null.
            e.printDebugStackTrace()
        }
        return result
    }

    /** 游客登录 */
    suspend inline fun <reified T> guestLogin(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder setup is the same as in getDeviceBoundState, pointed at the account
        // guestLogin URL.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.account.guestLogin)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            // This is always a POST: the parameter map goes to ApiService.post even when it is
            // empty, unlike the GET methods, which switch overloads on emptiness.
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from building the client, sending the POST or reading the body is
            // printed, and the method returns null.
            e.printDebugStackTrace()
        }
        return result
    }

    /** 获取用户信息 */
    suspend inline fun <reified T> getUserInfo(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // This targets the account userInfo URL. Like getDeviceBoundState it issues a GET,
        // choosing the get overload by whether the defaulted map is empty.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.account.userInfo)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            // For example, if addDefault returned an empty map, the bare get(url) is used. With
            // one or more entries, the two-argument get receives them.
            val response: Response<ResponseBody> = if (client.params.isEmpty()) {
                service.get(client.url)
            } else {
                service.get(client.url, client.params)
            }
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                // The body is logged with the get- prefix before parsing, so malformed JSON still
                // shows in the debug log.
                LogUtils.debugD(client.TAG, "get-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 邮箱账号注册 */
    suspend inline fun <reified T> emailAccountRegister(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder targets the emailAccountReg URL. Params and interceptors are combined
        // exactly as in the other methods of this object.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.account.emailAccountReg)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            // The defaulted parameters are sent as a POST. How they are encoded is decided by
            // ApiService.post, not here.
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        // T is fixed at the call site, so a different response model needs only a
                        // different type argument and no change to this method.
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 邮箱账号登录 */
    suspend inline fun <reified T> emailAccountLogin(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder points at emailAccountLogin. Request and response handling match guestLogin
        // step for step.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.account.emailAccountLogin)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                // Reading the body as a string consumes it, so nothing later in this method can
                // read the body again.
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 渠道账号登录接口 */
    suspend inline fun <reified T> channelAccountLogin(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder uses the channelAccountLogin URL. Nothing is added to params here beyond
        // what HttpProxy.addDefault contributes, so channel values must come from the caller.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.account.channelAccountLogin)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                // The body is logged with the post- prefix before Gson sees it.
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 获取验证码接口 */
    suspend inline fun <reified T> getVerificationCode(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The request is built for the account getVerificationCode URL with the defaulted params.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.account.getVerificationCode)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            // A response that fails the success check gives null, the same result as a missing
            // body or unparseable JSON.
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 验证验证码接口 */
    suspend inline fun <reified T> checkVerificationCode(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder uses the checkVerificationCode URL. Whatever the caller puts in params is
        // the only request data beyond the defaults and the interceptors.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.account.checkVerificationCode)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        // If parsing fails here, result is still null, so a null return cannot be
                        // read as a negative verification by itself.
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 重置密码接口 */
    suspend inline fun <reified T> resetPassword(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder uses the account resetPassword URL with the same parameter and interceptor
        // handling.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.account.resetPassword)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            // The POST is sent even if params holds only the defaults, because no emptiness check
            // is made on this path.
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 绑定邮箱账号 */
    suspend inline fun <reified T> bindEmailAccount(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder uses the account bindEmailAccount URL.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.account.bindEmailAccount)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        // The parsed object is the only value returned. Headers and the status
                        // code of the response are not exposed to the caller.
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 绑定第三方平台账号 */
    suspend inline fun <reified T> bindThirdPartyAccount(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The URL is a template, filled by populated with the auth_type value from params. A
        // missing key gives the text "null", because toString() on a null Any? returns that
        // string.
        val url = populated(UrlManager.getInstance().sdkUrl.account.bindThirdPartyAccount,
            params["auth_type"].toString())
        // The full params map, auth_type included, is still passed to the builder, so the value is
        // used both in the URL and in the request parameters.
        val client = HttpClient().newBuilder()
            .url(url)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 登出账号 */
    suspend inline fun <reified T> logout(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder uses the account logout URL. No local session state is cleared here; the
        // method only sends the request and parses the reply.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.account.logout)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            // The logout request is a POST with the defaulted params.
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 创建订单 */
    suspend inline fun <reified T> createOrder(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // This is the first method on the pay URL group: it builds the request for
        // sdkUrl.pay.order.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.pay.order)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            // Order details travel only in params. A null result may come from a failed status, a
            // missing body, a parse error or an exception, so it does not show whether the order
            // was created.
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 渠道支付回调 */
    suspend inline fun <reified T> notifyChannelPayed(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder uses the pay channelPayNotify URL.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.pay.channelPayNotify)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            // This is sent as a POST with the caller's payment fields plus the defaults from
            // addDefault.
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 获取渠道的配置参数 */
    suspend inline fun <reified T> getChannelConfigParams(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder uses the function channelParams URL. Despite the get in its name, this
        // method issues a POST, not a GET.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.function.channelParams)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            // The config parameters are requested by POST, with any filters supplied in params.
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 保存渠道支付订单号 */
    suspend inline fun <reified T> saveChannelOrderId(params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder uses the pay saveChannelOrderId URL.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.pay.saveChannelOrderId)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            // The channel order identifier must be in params, since this method adds no fields of
            // its own.
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /** 上传日志文件，关键操作信息等 */
    suspend inline fun <reified T> uploadCrash(localFiles: List<String>, params: Map<String, Any>, interceptors: List<Interceptor> = listOf()): T? {
        // The builder uses the function crash URL. Unlike the other methods, this one also takes
        // localFiles, which are attached as file parts alongside params.
        val client = HttpClient().newBuilder()
            .url(UrlManager.getInstance().sdkUrl.function.crash)
            .params(HttpProxy.addDefault(params))
            .addInterceptors(interceptors + listOf(UserAgentInterceptor()))
            .build()
        var result: T? = null
        try {
            // each local file becomes a multipart "files" part
            val parts = ArrayList<MultipartBody.Part>()
            // An empty list leaves parts empty, and the upload still goes out with params alone.
            // Each path adds one part, all under the same form name.
            for (path in localFiles) {
                // File(path) does not touch the disk. OkHttp reads the file only when the request
                // body is written, so a missing or unreadable path fails inside uploadFile and is
                // caught below.
                val file = File(path)
                LogUtils.debugI(client.TAG, "upload file name: ${file.name}")
                // The content type is fixed to the generic binary type for every file, whatever
                // the file's extension.
                val body = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                // The part carries file.name, the last path segment, so two paths ending in the
                // same name are uploaded under identical file names.
                parts.add(MultipartBody.Part.createFormData("files", file.name, body))
            }
            val service = client.buildRetrofit(client.buildClient(client.interceptors)).create(ApiService::class.java)
            // The file parts and the defaulted params are passed together to uploadFile on the
            // freshly built service.
            val response: Response<ResponseBody> = service.uploadFile(client.url, parts, client.params)
            if (client.isResponseSuccess(response)) {
                val jsonData = response.body()?.string()
                LogUtils.debugD(client.TAG, "upload-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            // Errors from reading a file, sending the multipart request or reading the reply are
            // printed, and the method returns null.
            e.printDebugStackTrace()
        }
        return result
    }
}
