package com.velberia.shiyou.omnisdk.basic.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads a JSON object into a map whose values are all text: primitives as their string form,
 * nested objects and arrays as their JSON, JSON null as null.
 */
class MapDeserializer : JsonDeserializer<Map<String, Any?>> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for ((key, value) in json.asJsonObject.entrySet()) {
            map[key] = when {
                value.isJsonNull -> null
                value.isJsonPrimitive -> value.asString
                else -> value.toString()
            }
        }
        return map
    }
}
