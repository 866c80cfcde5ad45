/*
 * Invokes a suspend member function found by class name and function name through Kotlin
 * reflection. Each call loads the class, makes a new instance with createInstance, and calls the
 * first declared function of that name, passing objects as arguments. When no function matches, it
 * returns null.
 */
package com.velberia.shiyou.omnisdk.basic

import kotlin.reflect.full.callSuspend
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.declaredMemberFunctions

object KotlinReflect {

    suspend fun callSuspend(className: String, method: String, objects: Array<Any?> = emptyArray()): Any? {
        val clazz: Class<*> = Class.forName(className)
        val kotlinClazz = clazz.kotlin
        val functionList = kotlinClazz.declaredMemberFunctions.filter { it.name == method }
        return if (functionList.isNotEmpty()) {
            if (objects.isNullOrEmpty()) {
                functionList[0].callSuspend(kotlinClazz.createInstance())
            } else {
                functionList[0].callSuspend(kotlinClazz.createInstance(), *objects)
            }
        } else {
            null
        }
    }
}
