/*
 * Looks up resources by name and returns their ids or values. Every lookup goes through
 * identifier, in the package of the given context. A name that isn't found gives id 0, and the
 * value readers then fail inside the Resources call rather than here. getViewId and getDrawId are
 * plain aliases for getId and getDrawableId.
 */
package com.velberia.shiyou.omnisdk.basic

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Resource ids and values looked up by name in the application's package.
 */
object RIdUtils {

    /**
     * Uses context.packageName, so the name is searched in the app's merged resources. An unknown
     * name or type returns 0 instead of throwing.
     */
    private fun identifier(context: Context, name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    fun getStringId(context: Context, name: String) = identifier(context, name, "string")

    fun getString(context: Context, name: String): String = context.getString(getStringId(context, name))

    fun getLayoutId(context: Context, name: String) = identifier(context, name, "layout")

    fun getId(context: Context, name: String) = identifier(context, name, "id")

    fun getViewId(context: Context, name: String) = getId(context, name)

    fun getStyleId(context: Context, name: String) = identifier(context, name, "style")

    fun getDrawableId(context: Context, name: String) = identifier(context, name, "drawable")

    fun getDrawId(context: Context, name: String) = getDrawableId(context, name)

    fun getDrawable(context: Context, name: String): Drawable? =
        ContextCompat.getDrawable(context, getDrawableId(context, name))

    fun getColorId(context: Context, name: String) = identifier(context, name, "color")

    fun getColor(context: Context, name: String): Int = ContextCompat.getColor(context, getColorId(context, name))

    /**
     * With an id of 0, getInteger (like getString, getColor and getDimension) throws
     * Resources.NotFoundException, so a missing name fails at this call.
     */
    fun getInt(context: Context, name: String): Int =
        context.resources.getInteger(identifier(context, name, "integer"))

    fun getAnimId(context: Context, name: String) = identifier(context, name, "anim")

    fun getDimen(context: Context, name: String): Float =
        context.resources.getDimension(identifier(context, name, "dimen"))

    // The build's aapt (1) has no navigation resource type: nav graphs are xml resources (res/xml).
    fun getNavigationId(context: Context, name: String) = identifier(context, name, "xml")
}
