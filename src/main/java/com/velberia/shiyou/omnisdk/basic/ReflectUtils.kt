/*
 * Wraps a class and an optional instance so calls can be chained on the result of each step.
 * Constructors and methods are chosen by name and by arity, and each argument must fit its
 * parameter type. Every step returns a new ReflectUtils over the result. Exceptions thrown inside
 * the invoked code are unwrapped and rethrown as they are.
 */
package com.velberia.shiyou.omnisdk.basic

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Reflection over a class named at run time: reflect(className or object), then newInstance(),
 * get() and method(name, args).
 */
class ReflectUtils private constructor(private val type: Class<*>, private val target: Any?) {

    companion object {
        /**
         * Starts with no instance, so method calls here run as static calls until newInstance
         * supplies a target.
         */
        fun reflect(className: String): ReflectUtils = ReflectUtils(Class.forName(className), null)

        fun reflect(obj: Any): ReflectUtils = ReflectUtils(obj.javaClass, obj)

        /**
         * Arguments reach reflection boxed, so a primitive parameter type is matched through its
         * wrapper class. For example, an int parameter is checked with Integer.isInstance.
         */
        private val BOXES = mapOf<Class<*>, Class<*>>(
            java.lang.Boolean.TYPE to java.lang.Boolean::class.java,
            java.lang.Byte.TYPE to java.lang.Byte::class.java,
            java.lang.Character.TYPE to java.lang.Character::class.java,
            java.lang.Short.TYPE to java.lang.Short::class.java,
            java.lang.Integer.TYPE to java.lang.Integer::class.java,
            java.lang.Long.TYPE to java.lang.Long::class.java,
            java.lang.Float.TYPE to java.lang.Float::class.java,
            java.lang.Double.TYPE to java.lang.Double::class.java
        )

        /**
         * A candidate fits only with the same number of parameters as arguments. A null fits any
         * reference parameter but never a primitive one. For example, (int, String) accepts (5,
         * null) but rejects (null, "a").
         */
        private fun accepts(types: Array<Class<*>>, args: Array<out Any?>): Boolean {
            if (types.size != args.size) return false
            return types.indices.all { i ->
                val arg = args[i]
                if (arg == null) !types[i].isPrimitive else (BOXES[types[i]] ?: types[i]).isInstance(arg)
            }
        }
    }

    /**
     * A new instance of the class, made by the constructor that takes these arguments.
     */
    fun newInstance(vararg args: Any?): ReflectUtils {
        // Takes the first declared constructor, private ones included, that accepts the arguments.
        // Declared constructors come in no fixed order, so when two overloads both accept the
        // arguments, either one may be picked.
        val constructor = type.declaredConstructors.firstOrNull { accepts(it.parameterTypes, args) }
            ?: throw NoSuchMethodException("${type.name} has no constructor for ${args.size} argument(s)")
        constructor.isAccessible = true
        return try {
            ReflectUtils(type, constructor.newInstance(*args))
        } catch (e: InvocationTargetException) {
            // Unwraps the reflection wrapper so callers see the exception the constructor itself
            // threw.
            throw e.targetException
        }
    }

    /**
     * The cast is unchecked because T is erased. A wrong T only fails where the caller uses the
     * value, and a class-only reflect returns null here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(): T = target as T

    /**
     * Calls the method of this name that takes these arguments, on the instance (or statically),
     * and reflects over its result.
     */
    fun method(name: String, vararg args: Any?): ReflectUtils {
        // The method is invoked on target. When target is null, only a static method can succeed.
        val method = findMethod(name, args)
        method.isAccessible = true
        val result = try {
            method.invoke(target, *args)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        // A null result, such as from a void method, keeps the declared return type with no
        // instance, so further calls on it act statically.
        return ReflectUtils(result?.javaClass ?: method.returnType, result)
    }

    private fun findMethod(name: String, args: Array<out Any?>): Method {
        // Public methods come first, inherited ones included. After that, the declared methods of
        // the class and each superclass are searched, so private and protected methods are found
        // too.
        type.methods.firstOrNull { it.name == name && accepts(it.parameterTypes, args) }?.let { return it }
        var c: Class<*>? = type
        while (c != null) {
            c.declaredMethods.firstOrNull { it.name == name && accepts(it.parameterTypes, args) }?.let { return it }
            c = c.superclass
        }
        throw NoSuchMethodException("${type.name}.$name with ${args.size} argument(s)")
    }
}
