/*
 * Writes the report's base section. init caches the package name and its version name.
 * runCollector then prints them along with the current time in milliseconds, a fixed SDK text, and
 * the Build maker, model, release and API level.
 */
package com.velberia.shiyou.omnisdk.project.crash.collector

import android.content.Context
import android.os.Build
import com.velberia.shiyou.omnisdk.basic.AppUtils

/**
 * The crash's time, the app's package and version, and the device and system.
 */
class BaseInfoCollector : ICrashCollector() {
    /**
     * lateinit, so calling runCollector before init throws when packageName is read.
     */
    private lateinit var packageName: String
    private var versionName = ""

    override fun init(context: Context) {
        packageName = context.packageName
        versionName = AppUtils.getAppVersionName(context, packageName)
    }

    override fun runCollector(thread: Thread, exception: Any, printWriter: FilePrintWriter) {
        printWriter.println("---------- base info ----------")
        printWriter.println("time: ${System.currentTimeMillis()}")
        printWriter.println("package: $packageName $versionName")
        printWriter.println("sdk: 1.0.6.2352")
        printWriter.println("device: ${Build.MANUFACTURER} ${Build.MODEL}")
        printWriter.println("system: Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})")
    }
}
