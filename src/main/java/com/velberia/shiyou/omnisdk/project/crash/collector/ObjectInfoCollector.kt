package com.velberia.shiyou.omnisdk.project.crash.collector

import android.content.Context

/**
 * What crashed: the thread, and the exception object (or the text given in its place).
 */
class ObjectInfoCollector : ICrashCollector() {

    override fun init(context: Context) {
    }

    override fun runCollector(thread: Thread, exception: Any, printWriter: FilePrintWriter) {
        printWriter.println("---------- object info ----------")
        printWriter.println("thread: ${thread.name} (${thread.id})")
        printWriter.println("exception: ${if (exception is Throwable) exception.javaClass.name else exception.toString()}")
        if (exception is Throwable) {
            printWriter.println("message: ${exception.message}")
        }
    }
}
