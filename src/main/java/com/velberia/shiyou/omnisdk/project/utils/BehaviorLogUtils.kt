/*
 * Appends lines to named log files in a logs_omni folder under the app's external files directory.
 * Each write runs on an IO coroutine and is fire-and-forget.
 */
package com.velberia.shiyou.omnisdk.project.utils

import android.content.Context
import com.velberia.shiyou.omnisdk.basic.FileUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object BehaviorLogUtils {
    private val TAG = "BehaviorLogUtils"
    internal fun getLogDir(context: Context): String {
        val sb = StringBuilder()
        sb.append(context.getExternalFilesDir(null)?.path)
        sb.append(File.separator)
        sb.append("logs_omni")
        return sb.toString()
    }

    /**
     * Empty strings are dropped here, but writeBehaviorLog itself writes them.
     */
    fun saveBehaviorLog(context: Context, logName: String, logString: String) {
        if (logString.isNotEmpty()) {
            writeBehaviorLog(context, logName, logString)
        }
    }

    fun writeBehaviorLog(context: Context, logName: String, logString: String) {
        // Each call starts a new coroutine and returns at once, so concurrent writes to one file
        // have no guaranteed order, and errors are swallowed.
        CoroutineScope(Dispatchers.IO).launch {
            val path: String = getLogDir(context)
            try {
                FileUtils.mkdirs(path)
                val logPath = path + File.separator + logName
                val logFile = File(logPath)
                if (!logFile.exists()) {
                    logFile.createNewFile()
                }
                // Appends the line with a CRLF ending.
                FileUtils.writeFile("$logString\r\n", logFile, true)
            } catch (ignored: Exception) {
            }
        }
    }
}
