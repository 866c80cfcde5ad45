/*
 * Builds and shows Material alert dialogs and bottom sheets for the SDK. Each alert-dialog
 * overload first checks the context with ActivityUtils.checkNotNull. It then gets a themed context
 * from getThemeContext, which probes the app theme through checkMaterialTheme, checkTheme and
 * isTheme. When that probe fails, it wraps the context in the SDK's DialogActivityTheme style.
 * Alert dialogs are shown at once and returned; any exception while building or showing them is
 * caught, and the overload returns null. Bottom sheets skip the theme probe and return nothing.
 */
package com.velberia.shiyou.omnisdk.basic

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object DialogUIUtils {
    /**
     * Prefix passed to LogUtils.debugI for the theme-probe messages.
     */
    private const val TAG = "DialogUIUtils# "

    // Attributes that only a Material theme defines
    private val MATERIAL_CHECK_ATTRS = intArrayOf(
        com.google.android.material.R.attr.colorPrimaryVariant
    )

    // Falls back to the SDK's dialog theme when the app does not use a Material theme
    private fun getThemeContext(context: Context): Context {
        // The context is returned as given when the probe passes. For example, an app theme that
        // defines colorPrimaryVariant keeps its own styling, while one that lacks it gets a
        // ContextThemeWrapper over DialogActivityTheme, whose id is looked up by name through
        // RIdUtils.
        var usedContext: Context = context
        if (checkMaterialTheme(context)) {
            LogUtils.debugI(TAG, "app is material")
        } else {
            LogUtils.debugI(TAG, "app no material")
            usedContext =
                ContextThemeWrapper(context, RIdUtils.getStyleId(context, "DialogActivityTheme"))
        }
        return usedContext
    }

    private fun checkMaterialTheme(context: Context): Boolean {
        return checkTheme(context, MATERIAL_CHECK_ATTRS)
    }

    /**
     * Takes the attribute set as a parameter, unlike checkMaterialTheme, which fixes it to
     * MATERIAL_CHECK_ATTRS.
     */
    private fun checkTheme(context: Context, themeAttributes: IntArray): Boolean {
        return isTheme(context, themeAttributes)
    }

    // True unless one of the attributes is missing from the context's theme
    private fun isTheme(context: Context, themeAttributes: IntArray): Boolean {
        try {
            // The TypedArray is indexed in the same order as themeAttributes, so index i refers to
            // themeAttributes[i]. It is recycled on both the early-false path and the normal path.
            val ta = context.obtainStyledAttributes(themeAttributes)
            for (i in 0 until themeAttributes.size) {
                if (!ta.hasValue(i)) {
                    ta.recycle()
                    return false
                }
            }
            ta.recycle()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        // Only an attribute without a value yields false. With an empty array, or when obtaining
        // the attributes throws, the result is true and the caller keeps the original context.
        return true
    }

    fun showDialog(
        context: Context,
        title: String,
        content: String,
        listener: DialogInterface.OnClickListener? = null
    ): AlertDialog? {
        // A rejected context returns null before any builder or theme lookup happens.
        if (!ActivityUtils.checkNotNull(context)) {
            return null
        }
        var alertDialog: AlertDialog? = null
        try {
            // The OK label comes from the "button_ok" string resource. The listener may be null,
            // in which case the button only dismisses the dialog.
            alertDialog = MaterialAlertDialogBuilder(getThemeContext(context))
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(RIdUtils.getString(context, "button_ok"), listener)
                .show()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return alertDialog
    }

    fun showDialog(context: Context, title: String?, @LayoutRes layoutResId: Int): AlertDialog? {
        if (!ActivityUtils.checkNotNull(context)) {
            return null
        }
        // Same flow as the other overloads, written as a try expression that yields either the
        // shown dialog or null.
        return try {
            MaterialAlertDialogBuilder(getThemeContext(context))
                .setTitle(title)
                .setView(layoutResId)
                .show()
        } catch (e: Exception) {
            e.printDebugStackTrace()
            null
        }
    }

    fun showDialog(
        context: Context, title: String?, @LayoutRes layoutResId: Int,
        okListener: DialogInterface.OnClickListener? = null,
        cancelListener: DialogInterface.OnClickListener? = null,
        okString: String = RIdUtils.getString(context, "button_ok"),
        cancelString: String = RIdUtils.getString(context, "button_cancel")
    ): AlertDialog? {
        // When the caller omits okString and cancelString, the defaults are looked up through
        // RIdUtils with this context. Each button calls its listener, if any, and dismisses the
        // dialog.
        if (!ActivityUtils.checkNotNull(context)) {
            return null
        }
        var alertDialog: AlertDialog? = null
        try {
            alertDialog = MaterialAlertDialogBuilder(getThemeContext(context))
                .setTitle(title)
                .setView(layoutResId)
                .setPositiveButton(okString, okListener)
                .setNegativeButton(cancelString, cancelListener)
                .show()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return alertDialog
    }

    /**
     * The view must not already have a parent; otherwise showing fails and the caught exception
     * leads to a null return.
     */
    fun showDialog(context: Context, title: String?, layoutView: View): AlertDialog? {
        if (!ActivityUtils.checkNotNull(context)) {
            return null
        }
        var alertDialog: AlertDialog? = null
        try {
            alertDialog = MaterialAlertDialogBuilder(getThemeContext(context))
                .setTitle(title)
                .setView(layoutView)
                .show()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return alertDialog
    }

    fun showDialog(
        context: Context, title: String?, layoutView: View,
        okListener: DialogInterface.OnClickListener? = null,
        cancelListener: DialogInterface.OnClickListener? = null,
        okString: String = RIdUtils.getString(context, "button_ok"),
        cancelString: String = RIdUtils.getString(context, "button_cancel")
    ): AlertDialog? {
        if (!ActivityUtils.checkNotNull(context)) {
            return null
        }
        var alertDialog: AlertDialog? = null
        try {
            alertDialog = MaterialAlertDialogBuilder(getThemeContext(context))
                .setTitle(title)
                .setView(layoutView)
                .setPositiveButton(okString, okListener)
                .setNegativeButton(cancelString, cancelListener)
                .show()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return alertDialog
    }

    fun showDialog(
        context: Context,
        title: String,
        content: String,
        cancelable: Boolean = true,
        okListener: DialogInterface.OnClickListener? = null,
        cancelListener: DialogInterface.OnClickListener? = null,
        okString: String = RIdUtils.getString(context, "button_ok"),
        cancelString: String = RIdUtils.getString(context, "button_cancel")
    ): AlertDialog? {
        // Passing cancelable = false stops the back press and outside touches from dismissing the
        // dialog, so only the two buttons close it.
        if (!ActivityUtils.checkNotNull(context)) {
            return null
        }
        var alertDialog: AlertDialog? = null
        try {
            alertDialog = MaterialAlertDialogBuilder(getThemeContext(context))
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(okString, okListener)
                .setNegativeButton(cancelString, cancelListener)
                .setCancelable(cancelable)
                .show()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return alertDialog
    }

    fun showItemsDialog(
        context: Context,
        title: String,
        content: Array<String>,
        itemsListener: DialogInterface.OnClickListener
    ): AlertDialog? {
        if (!ActivityUtils.checkNotNull(context)) {
            return null
        }
        var alertDialog: AlertDialog? = null
        try {
            // Tapping an item calls itemsListener with that item's index and dismisses the dialog;
            // for content ["A", "B"], tapping B gives which = 1. The OK button has no listener and
            // only dismisses. Because the dialog is not cancelable, these are the only ways to
            // close it.
            alertDialog = MaterialAlertDialogBuilder(getThemeContext(context)).setCancelable(false)
                .setTitle(title)
                .setItems(content, itemsListener)
                .setPositiveButton(RIdUtils.getString(context, "button_ok"), null)
                .show()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return alertDialog
    }

    fun showBottomDialog(context: Context, @LayoutRes layoutResId: Int) {
        if (!ActivityUtils.checkNotNull(context)) {
            return
        }
        try {
            // Uses the caller's context directly, so the sheet follows the app theme rather than
            // the getThemeContext fallback. The dialog is not returned, so callers cannot dismiss
            // it themselves.
            val dialog = BottomSheetDialog(context)
            dialog.setContentView(layoutResId)
            dialog.show()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    fun showBottomDialog(context: Context, layoutView: View) {
        if (!ActivityUtils.checkNotNull(context)) {
            return
        }
        try {
            // Same as the layout overload, but the view must have no parent.
            val dialog = BottomSheetDialog(context)
            dialog.setContentView(layoutView)
            dialog.show()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }
}
