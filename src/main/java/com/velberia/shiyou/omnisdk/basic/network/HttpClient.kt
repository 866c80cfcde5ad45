/*
 * Sends HTTP requests through OkHttp and Retrofit and returns parsed results, or null on any
 * failure. A nested Builder collects a relative url, parameters and interceptors, and build()
 * fixes them into an HttpClient. Each request method builds a new OkHttpClient and Retrofit on
 * every call, creates an ApiService, sends the request and checks isResponseSuccess. It then
 * decodes the body with Gson into the reified type T, or into a Bitmap for images. Exceptions,
 * non-200 codes, empty bodies and parse errors all end in null rather than a thrown error.
 */
package com.velberia.shiyou.omnisdk.basic.network

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.ApplicationCache
import com.velberia.shiyou.omnisdk.basic.FileUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.build.DEBUG_MODE
import com.velberia.shiyou.omnisdk.basic.network.interfaces.NetworkInterceptor
import com.velberia.shiyou.omnisdk.basic.network.service.ApiService
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import okhttp3.internal.toImmutableList
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit

/**
 * The constructor is internal, so code outside the module reaches it only through Builder.build()
 * or the no-argument constructor.
 */
open class HttpClient internal constructor(builder: Builder) {
    /**
     * A client made this way has an empty url and no params or interceptors.
     */
    constructor() : this(Builder())

    private val baseUrl: String = builder.baseUrl
    /**
     * Taken as a read-only list, so adding interceptors to the builder after build() does not
     * change this client.
     */
    val interceptors: List<Interceptor> = builder.interceptors.toImmutableList()

    val url: String = builder.url
    val params: Map<String, Any> = builder.params

    val TAG = "HttpClient# "

    /**
     * Returns a new empty Builder, not one pre-filled with this client's url, params or
     * interceptors.
     */
    open fun newBuilder(): Builder = Builder()

    fun isResponseSuccess(response: Response<ResponseBody>): Boolean {
        LogUtils.d(TAG, "response isSuccessful: ${response.isSuccessful}, http-code: ${response.code()}, message: ${response.message()} .")
        // Only exactly 200 counts as success, so a 201 or 204 response is treated as a failure and
        // the caller gets null.
        return response.isSuccessful && response.code() == 200
    }

    suspend inline fun <reified T> get(): T? {
        return try {
            val client = buildClient(interceptors)
            val retrofit = buildRetrofit(client)
            val service: ApiService = retrofit.create(ApiService::class.java)
            val response = when {
                // An empty map selects the service overload that takes no parameters.
                params.isEmpty() -> service.get(url)
                else -> service.get(url, params)
            }
            val jsonData = when {
                // The body can be read only once, so the string is kept and logged through also
                // instead of being read again.
                isResponseSuccess(response) -> response.body()?.string().also { data ->
                    LogUtils.debugD(TAG, "get-jsonData: $data")
                }
                else -> null
            }

            // Parse errors are reported and yield null
            jsonData?.let {
                try {
                    // The anonymous TypeToken subclass records the full reified T, so generic
                    // targets such as a List of a class keep their element type when Gson builds
                    // them.
                    Gson().fromJson<T>(it, object : TypeToken<T>() {}.type)
                } catch (e: JsonParseException) {
                    // Both catch branches pass the error to LogUtils and then yield null for this
                    // parse.
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    null
                } catch (e: Exception) {
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    null
                }
            }
        } catch (e: Exception) {
            // The outer catch covers client setup, the network call and reading the body, so
            // timeouts and connection errors also end in null.
            e.printDebugStackTrace()
            null
        }
    }

    /**
     * Unlike get, params always go to service.post, even when the map is empty.
     */
    suspend inline fun <reified T> post(): T? {
        return try {
            val client = buildClient(interceptors)
            val retrofit = buildRetrofit(client)
            val service: ApiService = retrofit.create(ApiService::class.java)
            val response = service.post(url, params)
            val jsonData = if (isResponseSuccess(response)) {
                response.body()?.string().also { data ->
                    LogUtils.debugD(TAG, "post-jsonData: $data")
                }
            } else {
                null
            }

            jsonData?.let {
                try {
                    Gson().fromJson<T>(it, object : TypeToken<T>() {}.type)
                } catch (e: JsonParseException) {
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    null
                } catch (e: Exception) {
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    null
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
            null
        }
    }

    /**
     * Follows the same build, send, check and parse steps as post, but through service.upload.
     */
    suspend inline fun <reified T> upload(): T? {
        return try {
            val client = buildClient(interceptors)
            val retrofit = buildRetrofit(client)
            val service: ApiService = retrofit.create(ApiService::class.java)
            val response = service.upload(url, params)
            val jsonData = if (isResponseSuccess(response)) {
                response.body()?.string().also { data ->
                    LogUtils.debugD(TAG, "upload-jsonData: $data")
                }
            } else {
                null
            }
            jsonData?.let {
                try {
                    Gson().fromJson<T>(it, object : TypeToken<T>() {}.type)
                } catch (e: JsonParseException) {
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    null
                } catch (e: Exception) {
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    null
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
            null
        }
    }

    /**
     * Each path becomes one multipart part under the form field "files", with its file name and an
     * octet-stream type. A file is read only when the request body is written, so a missing path
     * throws during the call and returns null.
     */
    suspend inline fun <reified T> uploadFile(localFiles: List<String>): T? {
        return try {
            val parts = arrayListOf<MultipartBody.Part>()
            localFiles.forEach { path ->
                val file = File(path)
                LogUtils.debugI(TAG, "upload file name: ${file.name}")
                val fBody: RequestBody = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                parts.add(MultipartBody.Part.createFormData("files", file.name, fBody))
            }

            val client = buildClient(interceptors)
            val retrofit = buildRetrofit(client)
            val service: ApiService = retrofit.create(ApiService::class.java)
            val response = service.uploadFile(url, parts, params)
            val jsonData = if (isResponseSuccess(response)) {
                response.body()?.string().also { data ->
                    LogUtils.debugD(TAG, "upload-jsonData: $data")
                }
            } else {
                null
            }
            jsonData?.let {
                try {
                    Gson().fromJson<T>(it, object : TypeToken<T>() {}.type)
                } catch (e: JsonParseException) {
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    null
                } catch (e: Exception) {
                    LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                    null
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
            null
        }
    }

    /**
     * Returns null on a non-200 code or a missing body, and also when BitmapFactory cannot decode
     * the bytes.
     */
    suspend inline fun fetchImage(): Bitmap? {
        return try {
            val client = buildClient(interceptors)
            val retrofit = buildRetrofit(client)
            val service: ApiService = retrofit.create(ApiService::class.java)
            val response = service.fetchImage(url)
            if (isResponseSuccess(response)) {
                var bitmap: Bitmap? = null
                response.body()?.byteStream()?.let {
                    bitmap = BitmapFactory.decodeStream(it)
                    // The stream is closed after decoding, whether or not a Bitmap came out.
                    FileUtils.close(it)
                }
                bitmap
            } else {
                null
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
            null
        }
    }

    private fun <T> cancel(call: Call<T>): Boolean {
        call.cancel()
        return call.isCanceled
    }

    /**
     * Builder configuration for the HttpClient
     */
    class Builder {
        /**
         * Retrofit requires a base URL that ends with "/". The relative url from url() is resolved
         * against it.
         */
        internal var baseUrl: String = "https://safeapi.example/"
        internal var url = ""
        internal val interceptors: MutableList<Interceptor> = mutableListOf()
        internal val params = mutableMapOf<String, Any>()
        private var bodyType = 2

        fun url(url: String) = apply { this.url = url }

        /**
         * Keys are merged into the existing map, so a repeated key keeps the value from the latest
         * call. An empty map changes nothing.
         */
        fun params(params: Map<String, Any> = emptyMap()) = apply {
            if (params.isNotEmpty()) {
                this.params.putAll(params)
            }
        }

        private fun bodyType(bodyType: Int = 2) = apply { this.bodyType = bodyType }

        /**
         * Interceptors are appended in call order, and buildClient registers them in that same
         * order.
         */
        fun addInterceptors(interceptors: List<Interceptor> = emptyList()) = apply {
            if (interceptors.isNotEmpty()) {
                this.interceptors.addAll(interceptors)
            }
        }

        fun build() = HttpClient(this)
    }

    /**
     * The response cache lives in cacheDir/http_cache and is capped at 50 MiB, which is 52,428,800
     * bytes. ApplicationCache must already hold a context before any request runs.
     */
    fun buildClient(interceptors: List<Interceptor>): OkHttpClient {
        return OkHttpClient().newBuilder().apply {
            cache(
                Cache(
                    File(ApplicationCache.getInstance().applicationContext.cacheDir, "http_cache"),
                    50L * 1024L * 1024L
                )
            )
            interceptors.forEach {
                // NetworkInterceptor instances go on the network chain and see each actual network
                // request. All others go on the application chain, which each call passes through.
                if (it is NetworkInterceptor) {
                    addNetworkInterceptor(it)
                } else {
                    addInterceptor(it)
                }
            }
            // Added after the caller's application interceptors, so it logs the request as they
            // left it. BASIC logs only the request and response lines, and NONE logs nothing.
            addInterceptor(HttpLoggingInterceptor().apply {
                level = if (DEBUG_MODE) HttpLoggingInterceptor.Level.BASIC else HttpLoggingInterceptor.Level.NONE
            })

            // Failed connections are retried automatically. Connecting has 15 seconds, and each
            // read or write has 20 seconds.
            retryOnConnectionFailure(true)
            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(20, TimeUnit.SECONDS)
            writeTimeout(20, TimeUnit.SECONDS)
        }.build()
    }

    /**
     * Every request method calls this with a freshly built client, so interceptors and cache
     * settings always match this HttpClient.
     */
    fun buildRetrofit(client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .build()
    }
}
