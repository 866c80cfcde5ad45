/*
 * Performs the SDK's HTTP calls in four shapes (GET, POST, upload and multipart file upload), and
 * each follows the same path. First, addDefault merges platform defaults with the caller's params
 * and signs them. HttpClient's builder then stores the url, the params and the interceptors, with
 * UserAgentInterceptor appended. Retrofit creates an ApiService from that client, and a successful
 * body is read as a string and decoded by Gson into the caller's reified type. No state is shared
 * between calls, because each call builds its own client, service and Gson instance.
 */
package com.velberia.shiyou.omnisdk.core.service

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.sign
import com.velberia.shiyou.omnisdk.basic.network.HttpClient
import com.velberia.shiyou.omnisdk.basic.network.service.ApiService
import com.velberia.shiyou.omnisdk.core.config.SDKInfo
import com.velberia.shiyou.omnisdk.core.entity.SupportPlatform
import com.velberia.shiyou.omnisdk.core.manager.InitManager
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File

/**
 * Sends requests with the SDK's default (signed) parameters and user agent,
 * and parses the JSON response into [T]; returns null on any failure.
 */
internal object HttpProxy {

    /**
     * Inline with reified T so the anonymous TypeToken<T> below captures the caller's full generic
     * type, such as List<Item>, which Gson needs to decode nested elements into the right class.
     */
    suspend inline fun <reified T> doGet(
        url: String,
        params: Map<String, Any>,
        interceptors: List<Interceptor> = emptyList()
    ): T? {
        val client = HttpClient().newBuilder()
            .url(url)
            .params(addDefault(params))
            .addInterceptors(interceptors + UserAgentInterceptor())
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors))
                .create(ApiService::class.java)
            // The single-argument overload is used only when the params stored on the built client
            // are empty; otherwise they are passed to ApiService.get.
            val response: Response<ResponseBody> = if (client.params.isEmpty()) {
                service.get(client.url)
            } else {
                service.get(client.url, client.params)
            }
            // A response rejected by isResponseSuccess leaves result null, and its body is never
            // read.
            if (client.isResponseSuccess(response)) {
                val body: ResponseBody? = response.body()
                // string() reads the whole body into memory and closes it, so it can be read only
                // once; a null body yields null and skips parsing.
                val jsonData = body?.string()
                LogUtils.debugD(client.TAG, "get-jsonData: $jsonData")
                if (jsonData != null) {
                    try {
                        // Parse failures are caught here and go to debugThrowSecurityException
                        // rather than straight to the outer handler; result stays null unless
                        // fromJson returns normally.
                        result = Gson().fromJson<T>(jsonData, object : TypeToken<T>() {}.type)
                    } catch (e: JsonParseException) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    } catch (e: Exception) {
                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    }
                }
            }
        } catch (e: Exception) {
            // Any Exception raised inside the try ends here, including one raised by the parse
            // handlers, so the caller gets null instead of an exception.
            e.printDebugStackTrace()
        }
        return result
    }

    suspend inline fun <reified T> doPost(
        url: String,
        params: Map<String, Any>,
        interceptors: List<Interceptor> = emptyList()
    ): T? {
        val client = HttpClient().newBuilder()
            .url(url)
            .params(addDefault(params))
            .addInterceptors(interceptors + UserAgentInterceptor())
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors))
                .create(ApiService::class.java)
            // Same flow as doGet, except that the signed params always go through ApiService.post,
            // even when they are empty.
            val response: Response<ResponseBody> = service.post(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val body: ResponseBody? = response.body()
                val jsonData = body?.string()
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

    suspend inline fun <reified T> doUpload(
        url: String,
        params: Map<String, Any>,
        interceptors: List<Interceptor> = emptyList()
    ): T? {
        val client = HttpClient().newBuilder()
            .url(url)
            .params(addDefault(params))
            .addInterceptors(interceptors + UserAgentInterceptor())
            .build()
        var result: T? = null
        try {
            val service = client.buildRetrofit(client.buildClient(client.interceptors))
                .create(ApiService::class.java)
            // Differs from doPost only in calling ApiService.upload with the same signed params.
            val response: Response<ResponseBody> = service.upload(client.url, client.params)
            if (client.isResponseSuccess(response)) {
                val body: ResponseBody? = response.body()
                val jsonData = body?.string()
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
            e.printDebugStackTrace()
        }
        return result
    }

    suspend inline fun <reified T> doUploadFile(
        url: String,
        localFiles: List<String>,
        params: Map<String, Any>,
        interceptors: List<Interceptor> = emptyList()
    ): T? {
        val client = HttpClient().newBuilder()
            .url(url)
            .params(addDefault(params))
            .addInterceptors(interceptors + UserAgentInterceptor())
            .build()
        var result: T? = null
        try {
            val parts = mutableListOf<MultipartBody.Part>()
            // Each path becomes one form part under the field name "files", carrying the file's
            // own name, so two paths with the same file name are both sent; an empty list sends no
            // file parts.
            for (path in localFiles) {
                val file = File(path)
                LogUtils.debugI(client.TAG, "upload file name: ${file.name}")
                val requestBody: RequestBody =
                    file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                parts.add(MultipartBody.Part.createFormData("files", file.name, requestBody))
            }
            val service = client.buildRetrofit(client.buildClient(client.interceptors))
                .create(ApiService::class.java)
            val response: Response<ResponseBody> = service.uploadFile(client.url, parts, client.params)
            if (client.isResponseSuccess(response)) {
                val body: ResponseBody? = response.body()
                val jsonData = body?.string()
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
            e.printDebugStackTrace()
        }
        return result
    }

    /**
     * Defaults are put first and caller params second, so a caller key overrides a default. For
     * example, params {"app_id" to "x"} on SG sends app_id=x. The merged map is logged before
     * sign(), and sign()'s result is what every request uses.
     */
    fun addDefault(
        params: Map<String, Any>
    ): Map<String, Any> {
        val default = mutableMapOf<String, Any>()
        when (InitManager.getInstance().supportPlatform) {
            // Only these two platforms get the four default fields; any other platform sends the
            // caller's params alone.
            SupportPlatform.OMNI_EN, SupportPlatform.SG -> {
                default.putAll(mapOf(
                    "sdk_version" to "1.0.6.2352",
                    "release_version" to SDKInfo.omniPlanId,
                    "app_id" to SDKInfo.omniAppId,
                    "app_channel" to SDKInfo.omniChannelId,
                ))
            }
            else -> {}
        }
        default.putAll(params)

        LogUtils.debugI("HttpProxy", "http-params: $default")
        return default.sign()
    }

}
