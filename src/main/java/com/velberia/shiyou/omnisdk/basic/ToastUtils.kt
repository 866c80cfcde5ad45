/*
 * Shows short or long toasts. The View overloads take the view's context and call the Context
 * versions.
 */
package com.velberia.shiyou.omnisdk.basic

import android.content.Context
import android.view.View
import android.widget.Toast

object ToastUtils {

    fun showShort(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun showShort(view: View, text: String) {
        showShort(view.context, text)
    }

    fun showLong(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    fun showLong(view: View, text: String) {
        showLong(view.context, text)
    }
}
