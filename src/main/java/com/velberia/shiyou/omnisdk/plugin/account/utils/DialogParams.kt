/*
 * Holds the texts and button callbacks for a warning dialog that DialogUtil builds. Each text
 * getter resolves its stored value through the context on every read, so callers always get the
 * resolved text or an empty string. Callbacks default to doing nothing.
 */
package com.velberia.shiyou.omnisdk.plugin.account.utils

import android.content.Context
import android.content.DialogInterface

import com.velberia.shiyou.omnisdk.basic.getString
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace

class DialogParams(private val context: Context) {
    var title: String = ""
        get() = getStringText(field)

    var message: String = ""
        get() = getStringText(field)

    var positiveBtnText: String = ""
        get() = getStringText(field)

    var negativeBtnText: String = ""
        get() = getStringText(field)

    /**
     * The no-op default means a button shown without an action only closes the dialog.
     */
    var positiveBtnClickAction: (dialog: DialogInterface, which: Int) -> Unit = {
            _: DialogInterface, _: Int ->
    }

    var negativeBtnClickAction: (dialog: DialogInterface, which: Int) -> Unit = {
            _: DialogInterface, _: Int ->
    }

    // Values are resource names; resolves them to the text, or "" when blank or missing
    private fun getStringText(string: String): String {
        try {
            if (!string.isBlank()) return string.getString(context)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return ""
    }
}
