/*
 * Declares hooks matching Application callbacks; attachBaseContext's Context is nullable, so
 * implementations must allow null.
 */
package com.velberia.shiyou.omnisdk.core.interfaces

import android.app.Application
import android.content.Context

interface IApplicationLifeCycle {

    fun onApplicationTrimMemory()

    fun onApplicationLowMemory()

    fun onApplicationAttachBaseContext(base: Context?)

    fun onApplicationCreate(application: Application)

    fun onApplicationTerminate()
}
