/*
 * On an OutOfMemoryError, writes each enumerated thread's name, state and stack frames to
 * threads.log in the writer's root directory. In debug builds it also writes heap.hprof there,
 * either on an OutOfMemoryError or when a trigger_crash file exists. init must supply the Context
 * first. The heap dump happens at most once per instance, and the outer catch stops any throwable
 * from leaving runCollector.
 */
package com.velberia.shiyou.omnisdk.project.crash.collector

import android.content.Context
import android.os.Debug
import com.velberia.shiyou.omnisdk.basic.build.DEBUG_MODE
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

class ThreadStackInfoCollector : ICrashCollector() {
    private val tag = "ThreadStackInfoCollector"
    /**
     * Set before dumping, so a failed or slow dump is never retried by this instance.
     */
    private var hasDumpHprof = false
    private lateinit var mContext: Context

    override fun init(context: Context) {
        mContext = context
    }

    override fun runCollector(
        thread: Thread,
        exception: Any,
        printWriter: FilePrintWriter
    ) {
        try {
            if (exception is OutOfMemoryError) {
                val logFileName: String = printWriter.rootDirectory + "threads.log"
                // Mode "rw" creates the file if absent and writes from offset 0.
                val logFile = RandomAccessFile(logFileName, "rw")
                if (logFileName.length > 0) {
                    dumpAllThread(logFile)
                }
                logFile.close()
            }
            if (DEBUG_MODE) {
                // A "trigger_crash" marker file in the app's files dir forces a heap dump
                var isTrigger = false
                // If init was never called, the lateinit access throws here, the catch swallows
                // it, and isTrigger stays false.
                try {
                    val filesDir = mContext.filesDir
                    val triggerFile =
                        filesDir.absolutePath + File.separator + "trigger_crash"
                    val file = File(triggerFile)
                    isTrigger = file.exists()
                } catch (ignore: Throwable) {
                }
                if (isTrigger || exception is OutOfMemoryError) {
                    dumpHprof(printWriter.rootDirectory + "heap.hprof")
                }
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    private fun dumpHprof(hprofName: String) {
        try {
            if (!hasDumpHprof) {
                hasDumpHprof = true
                Debug.dumpHprofData(hprofName)
            }
        } catch (ignore: IOException) {
        }
    }

    private fun dumpAllThread(file: RandomAccessFile?) {
        try {
            val threadCount = Thread.activeCount()
            if (threadCount > 0 && null != file) {
                // Thread.enumerate drops threads started after activeCount and leaves unused slots
                // null, hence the null check below.
                val threadList: Array<Thread?> = arrayOfNulls(threadCount)
                Thread.enumerate(threadList)
                for (t in threadList) {
                    if (t != null) {
                        // Produces headers such as ">>>>>> n:main s:RUNNABLE", each followed by
                        // one line per frame.
                        file.write(((">>>>>> n:" + t.name) + " s:" + t.state + "\n").toByteArray())
                        for (e in t.stackTrace) {
                            file.write((e.toString() + "\n").toByteArray())
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
