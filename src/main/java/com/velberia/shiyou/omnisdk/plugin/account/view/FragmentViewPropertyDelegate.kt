/*
 * Delegate that looks up a view in a fragment's view hierarchy the first time the property is read
 * and keeps it for later reads. The id comes from an explicit int, from an id name, or from the
 * fragment class name joined to the property name.
 */
package com.velberia.shiyou.omnisdk.plugin.account.view

import android.view.View

import androidx.fragment.app.Fragment

import com.velberia.shiyou.omnisdk.basic.getId
import com.velberia.shiyou.omnisdk.plugin.account.camelToUnderscore

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A viewId of 0 means the id is resolved by name instead.
 */
class FragmentViewPropertyDelegate<T : View>(private val viewId: Int = 0) :
    ReadOnlyProperty<Fragment, T> {
    private var targetView: T? = null

    private var viewIdName: String = ""

    constructor(idName: String) : this() {
        viewIdName = idName
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // Once a view is found, it is never looked up again. A null result, such as a read before
        // the view exists, is retried on the next read.
        if (targetView == null) {
            try {
                // An explicit positive id wins, then the given id name, then a name built from the
                // class and property.
                val key = when {
                    viewId > 0 -> viewId
                    viewIdName.isNotEmpty() -> viewIdName.getId(thisRef.requireContext())
                    else -> {
                        // A property loginButton in UserLoginFragment resolves to the id name
                        // user_login_fragment_login_button.
                        val idName = buildResourceIdName(thisRef::class.simpleName!!, property.name)
                        idName.getId(thisRef.requireContext())
                    }
                }
                // If the fragment has no view yet, targetView stays null.
                targetView = thisRef.view?.findViewById(key)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return targetView as T
    }

    private fun buildResourceIdName(className: String, propertyName: String): String {
        return "${className.camelToUnderscore()}_${propertyName.camelToUnderscore()}"
    }
}
