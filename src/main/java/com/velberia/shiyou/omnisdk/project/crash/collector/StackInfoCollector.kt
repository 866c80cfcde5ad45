/*
 * Writes the stack section: a Throwable prints its full trace, including causes and suppressed
 * ones, through the report writer; any other object is written by its toString.
 */
package com.velberia.shiyou.omnisdk.project.crash.collector

import android.content.Context

/**
 * The exception's stack trace with its causes.
 */
class StackInfoCollector : ICrashCollector() {

    override fun init(context: Context) {
    }

    override fun runCollector(thread: Thread, exception: Any, printWriter: FilePrintWriter) {
        printWriter.println("---------- stack info ----------")
        if (exception is Throwable) {
            exception.printStackTrace(printWriter)
        } else {
            printWriter.println(exception.toString())
        }
    }
}
