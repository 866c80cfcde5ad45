/*
 * Installs a process-wide uncaught-exception handler that logs each crash, writes diagnostic
 * reports into a per-crash folder, and then kills the process. getInstance keeps one handler built
 * from the application context, and initCrash must then be called to save the previous default
 * handler, register this one, initialise the collectors and stamp the start time. On a crash,
 * handleException prints the cause chain, creates the folder and starts a CollectorThread that
 * runs every collector into one shared file writer. Meanwhile uncaughtException either hands off
 * to the old handler or waits on that thread, may open UploadActivity, and kills the process.
 * Crashes within 300 ms of initCrash kill the process at once, and two message-matched exceptions
 * return with no logging or kill.
 */
package com.velberia.shiyou.omnisdk.project.crash

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.Log
import com.velberia.shiyou.omnisdk.basic.ActivityUtils
import com.velberia.shiyou.omnisdk.basic.ApplicationCache
import com.velberia.shiyou.omnisdk.basic.FileUtils
import com.velberia.shiyou.omnisdk.basic.PlatformUtils
import com.velberia.shiyou.omnisdk.basic.build.DEBUG_MODE
import com.velberia.shiyou.omnisdk.core.config.SDKInfo
import com.velberia.shiyou.omnisdk.project.isOpenCrashActivity
import com.velberia.shiyou.omnisdk.project.crash.collector.BaseInfoCollector
import com.velberia.shiyou.omnisdk.project.crash.collector.ICrashCollector
import com.velberia.shiyou.omnisdk.project.crash.collector.ObjectInfoCollector
import com.velberia.shiyou.omnisdk.project.crash.collector.StackInfoCollector
import com.velberia.shiyou.omnisdk.project.crash.collector.ThreadStackInfoCollector
import java.io.File
import java.util.concurrent.TimeoutException

class CrashHandler private constructor(context: Context) :
    Thread.UncaughtExceptionHandler {

    companion object {
        /**
         * Holds only an application context, since getInstance passes applicationContext to the
         * constructor.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: CrashHandler? = null
        private const val TAG: String = "CrashHandler"

        /**
         * Synchronized so concurrent first calls build one handler; later calls ignore their
         * context argument.
         */
        @Synchronized
        fun getInstance(context: Context): CrashHandler? {
            if (instance == null) {
                instance = CrashHandler(context.applicationContext)
            }
            return instance
        }
    }

    enum class ExceptionAction {
        emDefault,          // jre交接给默认的异常处理器进行处理
        emSkip,             // jre的异常处理器忽略该异常，不处理；但是SDK还是对异常进行处理.
        emCollector,        // SDK自定义的异常处理
    }

    /**
     * Runs the collectors off the crashing thread; type and root dir must be set before start,
     * because run writes nothing when collectorRootDir is null.
     */
    inner class CollectorThread(private val thread: Thread?, private val ex: Any?) : Thread() {
        var collectorType: ExceptionAction? = null
            private set
        var collectorRootDir: String? = null
            private set

        override fun run() {
            collectorRootDir?.let {
                val printWriter = ICrashCollector.FilePrintWriter(it)
                crashCollector.forEach { collector ->
                    try {
                        // A failing collector is printed and skipped so later ones still run, and
                        // the flush in finally keeps each one's partial output.
                        collector.runCollector(thread!!, ex!!, printWriter)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    } finally {
                        printWriter.flush()
                    }
                }
                printWriter.close()
            }
        }

        fun setType(ex: ExceptionAction?) {
            collectorType = ex
        }

        fun setRootDir(dir: String?) {
            collectorRootDir = dir
        }
    }

    /**
     * Creates the per-crash folders that handleException writes into.
     */
    private val crashUpload: CrashCheckUpload = CrashCheckUpload(
        ApplicationCache.getInstance().applicationContext
    )
    private val crashCollector = mutableListOf<ICrashCollector>()
    /**
     * Stays 0 until initCrash, so the 300 ms early-crash check cannot fire before registration.
     */
    private var mCreateTime: Long = 0
    /**
     * The handler installed before initCrash, used by the emDefault branch; null if there was
     * none.
     */
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null
    private val context: Context = context

    /**
     * List order is the order in which collectors write into the shared report file.
     */
    init {
        crashCollector.add(BaseInfoCollector())
        crashCollector.add(ObjectInfoCollector())
        crashCollector.add(StackInfoCollector())
        crashCollector.add(ThreadStackInfoCollector())
    }

    fun initCrash() {
        // Read before registering, otherwise the saved default would be this object and emDefault
        // would call back into itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
        // A throwing collector init silently skips the remaining inits but leaves this handler
        // registered.
        try {
            crashCollector.forEach {
                it.init(context)
            }
        } catch (_: Throwable) { }
        mCreateTime = System.currentTimeMillis()
    }

    /**
     * 1、先打印log，然后根据ExceptionAction确定处理方法
    （1）jre——>交接给默认的异常处理器进行处理
    （2）自定义——>打印调用栈并收集日志
     2、处理过的异常，直接退出程序
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // A crash within 300 ms of initCrash kills the process at once, with no log, report or
        // default handler.
        if (System.currentTimeMillis() - mCreateTime < 300) {
            Process.killProcess(Process.myPid())
            return
        }

        // Returning leaves the process running with the exception unlogged; the match is on
        // message text only.
        if (ex is IllegalArgumentException) {
            ex.message?.let {
                if (it.isNotEmpty()
                    && it.contains(".inputmethod")) {
                    return
                }
            }
        }

        if (ex is TimeoutException && PlatformUtils.is22OrHigher()) {
            ex.message?.let {
                if (it.isNotEmpty()
                    && it.contains("android.view.ThreadedRenderer.finalize()")) {
                    return
                }
            }
        }

        Log.e(TAG, ex.message?: "null")

        // A null result skips both the wait and the kill below.
        handleException(thread, ex)?.let {
            it.collectorType?.let { excType ->
                when(excType) {
                    ExceptionAction.emDefault -> {
                        // With no saved handler this falls through to the kill below.
                        if (mDefaultHandler != null) {
                            mDefaultHandler!!.uncaughtException(thread, ex)
                            return
                        }
                    }
                    ExceptionAction.emCollector -> {
                        try {
                            if (ex is OutOfMemoryError) {
                                // On OutOfMemoryError it waits up to 2,000,000 ms (about 33
                                // minutes) for the collector thread; other crashes sleep a fixed
                                // 20 s without joining, and the kill follows either way.
                                it.join(2 * 1000 * 1000)
                            } else {
                                Thread.sleep(20 * 1000)
                            }
                        } catch (_: InterruptedException) { }

                        // NEW_TASK is needed because context is the application context, not an
                        // Activity.
                        if (SDKInfo.isOpenCrashActivity()) {
                            val intent = Intent(context, UploadActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            ActivityUtils.startActivity(context, intent)
                        }
                    }
                    // Nothing extra happens here; the process is still killed below.
                    ExceptionAction.emSkip -> {

                    }
                }
            }

            Process.killProcess(Process.myPid())
        }
    }

    fun checkUploadCrashFile(params: Map<String, Any>): Int {
        if (DEBUG_MODE) {
            Log.i(TAG, "crash file dir: data/data/${context.packageName}/files/crash_omni, " +
                    "or sdcard/Android/data/${context.packageName}/files/crash_omni ")
            return 0
        } else {
            if (DEBUG_MODE) {
                Log.i(TAG, "目前服务器上传接口未开发")
            }
        }
        return 0
    }

    /**
     * The type starts as emSkip, becomes emDefault for a null thread or ex, and becomes
     * emCollector once the trace is printed. An empty crash folder path sets it back to emDefault.
     */
    private fun handleException(thread: Thread?, ex: Any?): CollectorThread? {
        var collectorThread: CollectorThread? = null
        try {
            collectorThread = CollectorThread(thread, ex)
            collectorThread.setType(ExceptionAction.emSkip)
            // The thread is not started in this case, so the crash goes to the previous default
            // handler.
            if (thread == null || ex == null) {
                collectorThread.setType(ExceptionAction.emDefault)
                return collectorThread
            }

            printCauseStackTrace(ex)
            collectorThread.setType(ExceptionAction.emCollector)

            // The current time in milliseconds names the folder, giving each crash its own.
            val current: String = System.currentTimeMillis().toString()
            var collectorRootDir: String = crashUpload.createCrashTimeFolder(current)
            // With no folder there is nowhere to write, so the crash goes to the previous default
            // handler instead.
            if (collectorRootDir.isEmpty()) {
                collectorThread.setType(ExceptionAction.emDefault)
                return collectorThread
            }
            // Old crash folders are pruned before this one is filled.
            checkCrashFolder(collectorRootDir)
            collectorThread.setRootDir(collectorRootDir)
            collectorThread.start()
        } catch (_: Exception) { }
        return collectorThread
    }

    /**
     * When the parent directory holds more than 6 entries, every entry other than path is deleted,
     * e.g. 7 entries leave only the new folder; at 6 or fewer nothing is removed.
     */
    private fun checkCrashFolder(path: String) {
        val toFile = File(path)
        toFile.parentFile?.let { fileTime ->
            if (fileTime.isDirectory) {
                fileTime.listFiles()?.let {
                    if (it.size > 6) {
                        it.forEach { folder ->
                            if (folder.absolutePath != toFile.absolutePath) {
                                FileUtils.deleteFileOrDir(folder.absolutePath)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Prints the trace of a Throwable and then of each cause in turn, stopping at a null cause or
     * when the chain returns to the first exception; a non-empty String is logged as-is, and other
     * values print only the markers.
     */
    private fun printCauseStackTrace(exception: Any?) {
        Log.e(TAG, "----------Crash Handler Print Begin----------")

        if (exception != null) {
            if (exception is Throwable) {
                var ex: Throwable? = exception
                if (ex?.stackTrace != null) {
                    try {
                        do {
                            ex?.printStackTrace()
                            ex = ex?.cause
                        } while (ex != null && ex !== exception)
                    } catch (e: Exception) {
                        Log.e(TAG, "stack trace exception:", e)
                    }
                }
            } else if (exception is String) {
                if (exception.isNotEmpty()) {
                    Log.e(TAG, "printCauseStackTrace: $exception")
                }
            }
        }
        Log.e(TAG, "----------Crash Handler Print End----------")
    }
}
