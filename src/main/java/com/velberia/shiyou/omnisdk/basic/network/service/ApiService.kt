package com.velberia.shiyou.omnisdk.basic.network.service

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 接口请求Service
 */
interface ApiService {
    /**
     * get
     */
    @GET
    //传入全路径，@Url 可以用来修改请求的BaseURL
    suspend fun get(@Url fullUrl: String): Response<ResponseBody>

    /**
     * get/queryMap请求
     */
    @GET
    suspend fun get(@Url fullUrl: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Response<ResponseBody>

    /**
     * post/fieldMap请求 x-www-form-urlencoded 传参
     * 该注解用于以 K-V 的形式提交，利用 @Field 注解修饰的每一对键值对是一个字段
     * 该注释的键值对属性用于传输 form格式的参数（application/x-www-form-urlencoded）
     */
    @FormUrlEncoded
    @POST
    suspend fun post(@Url fullUrl: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any>): Response<ResponseBody>

    /**
     * post/partMap请求 multipart/form-data 传参
     * 该注解主要用于创建 Multi-Part 的 REST 方法
     */
    @POST
    @Multipart
    suspend fun upload(@Url fullUrl: String, @PartMap params: Map<String, @JvmSuppressWildcards Any?>):
            Response<ResponseBody>

    /**
     * post file 请求
     */
    @POST
    @Multipart
    suspend fun uploadFile(
        @Url fullUrl: String, @Part parts: MutableList<MultipartBody.Part>,
        @PartMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ResponseBody>

    /**
     * fetch image by url
     */
    @Streaming
    @GET
    suspend fun fetchImage(@Url imageUrl: String): Response<ResponseBody>
}
