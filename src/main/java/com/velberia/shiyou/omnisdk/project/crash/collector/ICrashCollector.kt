package com.velberia.shiyou.omnisdk.project.crash.collector

import android.content.Context
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter

/**
 * One part of a crash report. CrashHandler runs each collector in turn on the collector thread,
 * all writing into the same report file of the crash's folder.
 */
abstract class ICrashCollector {

    abstract fun init(context: Context)

    abstract fun runCollector(thread: Thread, exception: Any, printWriter: FilePrintWriter)

    /**
     * Writes the report file "crash.log" in rootDirectory; collectors that write files of their
     * own put them beside it (rootDirectory ends with a separator).
     */
    class FilePrintWriter(rootDir: String) :
        PrintWriter(FileWriter(File(dirOf(rootDir), REPORT_FILE), true)) {

        val rootDirectory: String = dirOf(rootDir)

        companion object {
            const val REPORT_FILE = "crash.log"

            private fun dirOf(path: String) = if (path.endsWith(File.separator)) path else path + File.separator
        }
    }
}
