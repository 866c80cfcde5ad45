package com.velberia.shiyou.omnisdk.basic

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.velberia.shiyou.omnisdk.basic.json.MapDeserializer

/**
 * The type JSON utils.
 */
object JsonUtils {

    const val TAG = "JsonUtils# "

    /**
     * To json json.
     *
     * @param dataClass the data class
     * @return the json
     */
    fun toJson(dataClass: Any): String {
        // A new Gson is built on every call, so no configuration is shared between calls.
        return Gson().toJson(dataClass)
    }

    /**
     * To json json.
     *
     * @param dataMap the data map
     * @return the json
     */
    fun toJson(dataMap: Map<String, Any>): String {
        return Gson().toJson(dataMap)
    }

    /**
     * From json t.
     *
     * @param <T>        the type parameter
     * @param jsonString the json string
     * @param clazz      the clazz
     * @return the t
     */
    fun <T> fromJson(jsonString: String, clazz: Class<T>): T? {
        return try {
            Gson().fromJson(jsonString, clazz)
        } catch (e: JsonParseException) {
            LogUtils.debugThrowSecurityException(TAG, e)
            null
        } catch (e: Exception) {
            LogUtils.debugThrowSecurityException(TAG, e)
            null
        }
    }

    /**
     * This must be inline with a reified T so that the anonymous TypeToken captures the full
     * generic type, such as List<Foo>. Parse failures return null, and so does an empty input
     * string.
     */
    inline fun <reified T> fromJson(json: String): T? {
        try {
            return Gson().fromJson(json, object : TypeToken<T>() {}.type)
        } catch (e: JsonParseException) {
            LogUtils.debugThrowSecurityException(TAG, e)
        } catch (e: Exception) {
            LogUtils.debugThrowSecurityException(TAG, e)
        }
        return null
    }

    /**
     * To map map.
     *
     * @param jsonString the json string
     * @return the map
     */
    fun toMap(jsonString: String): Map<String, Any?>? {
        try {
            val type = object : TypeToken<Map<String, Any>>() {}.type

            // The adapter is registered only for this exact Map<String, Any> type token, so it
            // decides how the top-level map is built.
            val gson: Gson = GsonBuilder().registerTypeAdapter(type, MapDeserializer()).create()

            return gson.fromJson<Map<String, Any>>(jsonString, type)
        } catch (e: JsonParseException) {
            LogUtils.debugThrowSecurityException(TAG, e)
            return null
        } catch (e: Exception) {
            LogUtils.debugThrowSecurityException(TAG, e)
            return null
        }
    }

    /**
     * To bundle bundle.
     *
     * @param jsonString the json string
     * @return the bundle
     */
    fun toBundle(jsonString: String): Bundle? {
        val resultList = toMap(jsonString)
        // A null result or an empty object both give null, never an empty Bundle.
        if (resultList.isNullOrEmpty()) {
            return null
        }
        // bundleOf throws for any value type it cannot store, and nothing here catches it.
        return bundleOf(
            *resultList.toList().toTypedArray()
        )
    }

    /**
     * Get value object.
     *
     * @param jsonString   the json string
     * @param key          the key
     * @param defaultValue the default value
     * @return the object
     */
    fun getValue(jsonString: String, key: String, defaultValue: Any = ""): Any {
        // An empty input returns the default without parsing.
        if (jsonString.isEmpty()) {
            return defaultValue
        }
        try {
            // Input that is not a JSON object, such as an array, throws here and falls through to
            // the default.
            val jsonObject = JsonParser().parse(jsonString).asJsonObject
            if (!jsonObject.isJsonNull && jsonObject.has(key)) {
                // The runtime type of defaultValue picks the accessor. For example, {"a":"5"} with
                // default 0 returns Int 5. A JSON null value throws in the accessor, which yields
                // the default.
                return when (defaultValue) {
                    is String -> {
                        jsonObject[key].asString
                    }

                    is Int -> {
                        jsonObject[key].asInt
                    }

                    is Long -> {
                        jsonObject[key].asLong
                    }

                    is Float -> {
                        jsonObject[key].asFloat
                    }

                    is Double -> {
                        jsonObject[key].asDouble
                    }

                    is Boolean -> {
                        jsonObject[key].asBoolean
                    }

                    is JsonObject -> {
                        jsonObject[key].asJsonObject
                    }

                    is JsonArray -> {
                        jsonObject[key].asJsonArray
                    }

                    else -> {
                        // Types not listed above, such as Short, are read as a string.
                        jsonObject[key].asString
                    }
                }
            }
        } catch (e: JsonParseException) {
            LogUtils.debugThrowSecurityException(TAG, e)
        } catch (e: Exception) {
            LogUtils.debugThrowSecurityException(TAG, e)
        }

        return defaultValue
    }
}
