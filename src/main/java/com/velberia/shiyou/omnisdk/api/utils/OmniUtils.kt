package com.velberia.shiyou.omnisdk.api.utils

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.JsonUtils
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.toBitmap
import com.velberia.shiyou.omnisdk.basic.toJson
import com.velberia.shiyou.omnisdk.basic.toUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object OmniUtils {

    /**
     * 根据Url获取Image的Uri
     *
     * @param context     上下文
     * @param imageUrl    图片地址
     * @return            图片的Uri
     */
    @JvmStatic
    suspend fun getImageUri(
        context: Context,
        imageUrl: String
    ): Uri? =
        withContext(Dispatchers.IO) {
            // Bitmap download and URI conversion run on the IO dispatcher. The result is null when
            // the URL gives no bitmap.
            imageUrl.toBitmap()?.toUri(context)
        }


    /**
     * 根据Url获取Image的Uri，阻塞当前线程直到完成
     *
     * @param context     上下文
     * @param imageUrl    图片地址
     * @return            图片的Uri
     */
    @JvmStatic
    fun getImageUriSync(
        context: Context,
        imageUrl: String
    ): Uri? =
        runBlocking {
            // runBlocking holds the calling thread until the IO work finishes, so calling this
            // from the main thread stalls the UI for the whole download.
            withContext(Dispatchers.IO) {
                imageUrl.toBitmap()?.toUri(context)
            }
        }


    /**
     * 把对象转为json数据
     *
     * @param dataClass 数据对象
     * @return          json字符串数据
     */
    @JvmStatic
    fun toJson(dataClass: Any): String = dataClass.toJson()


    /**
     * 把json字符串装换为指定的对象
     *
     * @param T             你需要的object的数据类型
     * @param jsonString    json字符串
     *
     * @return              指定的object
     */
    @JvmStatic
    inline fun <reified T> fromJson(jsonString: String): T? =
        try {
            // The anonymous TypeToken subclass keeps the reified T, so generic targets such as
            // List<Foo> keep their element type.
            Gson().fromJson(jsonString, object : TypeToken<T>() {}.type)
        } catch (e: JsonParseException) {
            // Malformed JSON and any other failure both give null instead of throwing.
            e.printDebugStackTrace()
            null
        } catch (e: Exception) {
            e.printDebugStackTrace()
            null
        }


    /**
     * 把json数据转换成map格式的数据
     *
     * @param jsonString json字符串
     * @return           Map集合
     */
    @JvmStatic
    fun toMap(jsonString: String): Map<String, Any?> = JsonUtils.toMap(jsonString) ?: emptyMap()


    /**
     * 根据Key值取Value
     *
     * @param key           key值
     * @param json          json字符串
     * @param defaultValue  默认值
     * @return              Value
     */
    @JvmStatic
    fun getValue(key: String, json: String, defaultValue: Any = ""): Any =
        JsonUtils.getValue(key, json, defaultValue)
}
