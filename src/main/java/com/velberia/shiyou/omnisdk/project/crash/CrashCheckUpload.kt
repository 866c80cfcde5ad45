package com.velberia.shiyou.omnisdk.project.crash

import android.content.Context
import com.velberia.shiyou.omnisdk.basic.FileUtils
import java.io.File

/**
 * The crash folders: one folder per crash under files/crash_omni, named by the crash's time.
 */
class CrashCheckUpload(private val context: Context) {

    private val crashRoot: File
        get() = File(context.filesDir, "crash_omni")

    /**
     * Makes the folder for one crash and returns its path ending with a separator, or "" when it
     * can't be made.
     */
    fun createCrashTimeFolder(name: String): String {
        val folder = File(crashRoot, name)
        return if (FileUtils.mkdirs(folder)) folder.absolutePath + File.separator else ""
    }
}
