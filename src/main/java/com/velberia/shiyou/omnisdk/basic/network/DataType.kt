/*
 * Integer codes for kinds of data, with a source-only IntDef annotation so lint can flag Int
 * values other than STRING, JSON_OBJECT and JSON_ARRAY.
 */
package com.velberia.shiyou.omnisdk.basic.network

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object DataType {
    /**
     * 字符串类型
     */
    const val STRING = 1

    /**
     * JSON类型
     */
    const val JSON_OBJECT = 2

    /**
     * JSON类型
     */
    const val JSON_ARRAY = 3

    @IntDef(STRING, JSON_OBJECT, JSON_ARRAY)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
