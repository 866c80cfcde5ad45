package com.velberia.shiyou.omnisdk.basic

import android.content.Context
import android.text.TextUtils
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Properties
import okio.BufferedSink
import okio.BufferedSource
import okio.Source
import okio.buffer
import okio.sink
import okio.source

/**
 * 文件处理方法工具类
 */
object FileUtils {

    /**
     * The message is private, while LOG_FILE_NO_VALID and LOG_STRING_EMPTY are public, so callers
     * can match those two against logged output.
     */
    private const val LOG_FILE_NO_VALID_OR_WRITE = "File is no valid or can not write"

    const val LOG_FILE_NO_VALID = "File is no valid"

    const val LOG_STRING_EMPTY = "String is empty"

    private const val TAG = "FileUtils# "

    fun isExists(path: String): Boolean {
        // An empty path is reported as not existing rather than being resolved to the working
        // directory.
        return !TextUtils.isEmpty(path) && File(path).exists()
    }

    fun isFileValid(path: String): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }
        return isFileValid(File(path))
    }

    fun isFileValid(file: File): Boolean {
        // A zero-length file counts as invalid, so reading it returns "" and copying from it does
        // nothing.
        return file.exists() && file.isFile && file.length() > 0 && file.canRead()
    }

    /**
     * Creates the file if it is missing. A missing parent directory makes createNewFile throw,
     * which is logged, and the method then returns false. The new empty file stays on disk even if
     * the caller's later write fails.
     */
    private fun validCanWrite(file: File): Boolean {
        if (!file.exists()) {
            try {
                // createNewFile returns false if the file appeared in the meantime, so that case
                // is reported as not writable.
                return file.createNewFile()
            } catch (e: IOException) {
                LogUtils.debugD(TAG, e.toString())
            } catch (e: Exception) {
                LogUtils.debugD(TAG, e.toString())
            }
        }
        return if (!file.isFile) {
            false
        } else file.canWrite()
    }

    /**
     * 多重目录创建方法
     *
     * @param path 路径字符串
     * @return 是否创建成功，如果已经存在就返回成功
     * @see # LOG_STRING_EMPTY 当 [path] 为 empty 的时候，会抛出该 log
     */
    fun mkdirs(path: String): Boolean {
        if (TextUtils.isEmpty(path)) {
            LogUtils.debugD(TAG, LOG_STRING_EMPTY)
            return false
        }
        return mkdirs(File(path))
    }

    /**
     * 多重目录创建方法
     *
     * @param path   路径 [File]
     * @param delete 当目标文件存在时是否强制删除创建
     * @return 是否创建成功，如果已经存在就返回成功
     */
    fun mkdirs(path: File, delete: Boolean = false): Boolean {
        // An existing directory counts as success without any change.
        if (path.isDirectory) {
            return true
        }

        if (!path.exists()) {
            return path.mkdirs()
        } else if (delete) {
            // At this point the path exists but is not a directory. With delete=false the method
            // returns false and leaves it in place.
            if (!path.delete()) {
                return false
            }
            return path.mkdirs()
        }
        return false
    }

    /**
     * 读取文件内容
     *
     * @param file 需要被读取的文件
     * @return 以 utf-8 编码的文件内容
     */
    fun readFile(file: File): String {
        if (!isFileValid(file)) {
            LogUtils.debugD(TAG, LOG_FILE_NO_VALID)
            return ""
        }
        var str = ""
        try {
            val buffer: BufferedSource = file.source().buffer()
            // str is only assigned once the whole file has been read, so any failure yields ""
            // rather than partial text.
            try {
                str = buffer.readUtf8()
            } finally {
                close(buffer)
            }
        } catch (e: IOException) {
            LogUtils.debugD(TAG, e.toString())
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        }
        return str
    }

    /**
     * 读取文件内容
     *
     * @param inputStream 需要被读取的文件流
     * @return 以 utf-8 编码的文件内容
     */
    fun readFile(inputStream: InputStream): String {
        var str = ""
        try {
            val buffer: BufferedSource = inputStream.source().buffer()
            try {
                str = buffer.readUtf8()
            } finally {
                close(buffer)
            }
        } catch (e: IOException) {
            LogUtils.debugD(TAG, e.toString())
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        }
        return str
    }

    /**
     * 读取无校验的 assets 文件
     *
     * @param context       app 运行上下文
     * @param assetFileName assets 下的文件名称
     * @return 以 utf-8 编码的文件内容
     */
    fun readFileFromAssets(context: Context, assetFileName: String): String {
        if (!ActivityUtils.checkNotNull(context)) {
            LogUtils.debugD(TAG, "context can't be null.")
            return ""
        }
        if (TextUtils.isEmpty(assetFileName)) {
            LogUtils.debugD(TAG, LOG_STRING_EMPTY)
            return ""
        }

        var str = ""
        try {
            // A missing asset throws inside the try, and the method returns "".
            val source: Source = context.assets.open(assetFileName).source()
            val buffer = source.buffer()
            try {
                str = buffer.readUtf8()
            } finally {
                close(buffer)
            }
        } catch (e: IOException) {
            LogUtils.debugD(TAG, e.toString())
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        }
        return str
    }

    /**
     * 读取无校验的 assets 文件
     *
     * @param context       app 运行上下文
     * @param assetFileName assets 下的文件名称
     */
    fun readPropertiesFromAssets(context: Context, assetFileName: String): Properties {
        // Every failure path returns a Properties object, never null.
        if (!ActivityUtils.checkNotNull(context)) {
            LogUtils.debugD(TAG, "context can't be null.")
            return Properties()
        }

        if (TextUtils.isEmpty(assetFileName)) {
            LogUtils.debugE(TAG, "Asset file name can't be null ")
            return Properties()
        }
        val properties = Properties()
        try {
            val assets = context.assets
            val inputStream = assets.open(assetFileName)
            // If load fails partway, the entries read before the error are kept and returned.
            inputStream.use { properties.load(it) }
        } catch (e: IOException) {
            LogUtils.debugD(TAG, e.toString())
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        }
        return properties
    }

    /**
     * 写文件
     *
     * @param content  需要被写入的内容
     * @param destPath 目标文件路径
     * @param append   是否是追加模式，若不是，那么原来的文件内容都会被清除，默认 false
     */
    fun writeFile(content: String, destPath: String, append: Boolean = false) {
        if (TextUtils.isEmpty(destPath)) {
            LogUtils.debugD(TAG, LOG_STRING_EMPTY)
            return
        }
        writeFile(content, File(destPath), append)
    }

    /**
     * 写文件
     *
     * @param content  需要被写入的内容
     * @param destFile 目标文件
     * @param append   是否是追加模式，若不是，那么原来的文件内容都会被清除，默认 false
     */
    fun writeFile(content: String, destFile: File, append: Boolean = false) {
        // Returns before touching the file, so an empty string never truncates an existing file,
        // even when append is false.
        if (TextUtils.isEmpty(content)) {
            LogUtils.debugD(TAG, LOG_STRING_EMPTY)
            return
        }
        if (!validCanWrite(destFile)) {
            LogUtils.debugD(TAG, LOG_FILE_NO_VALID_OR_WRITE)
            return
        }
        var bufferedSink: BufferedSink?
        try {
            bufferedSink = destFile.sink(append).buffer()
            try {
                bufferedSink.writeUtf8(content)
            } finally {
                close(bufferedSink)
            }
        } catch (e: IOException) {
            LogUtils.debugD(TAG, e.toString())
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        }
    }

    /**
     * 写文件
     *
     * @param inputStream 需要被写入的文件流
     * @param destFile    写入的目标文件
     * @param append      是否是追加模式，若不是，那么原来的文件内容都会被清除，默认 false
     */
    @Throws(IOException::class)
    fun writeFile(inputStream: InputStream, destFile: File, append: Boolean = false) {
        if (!validCanWrite(destFile)) {
            LogUtils.debugD(TAG, LOG_FILE_NO_VALID_OR_WRITE)
            return
        }
        // Opening the source or the sink can throw, and that goes to the caller, as does an
        // IOException during the copy itself.
        val source = inputStream.source().buffer()
        val sink = destFile.sink(append).buffer()
        okioWriteAll(source, sink)
    }

    /**
     * 写文件
     *
     * @param bytes    字节数组
     * @param destFile 写入的目标文件
     * @param append   是否是追加模式，若不是，那么原来的文件内容都会被清除，默认 false
     */
    fun writeFile(bytes: ByteArray, destFile: File, append: Boolean = false) {
        if (!validCanWrite(destFile)) {
            LogUtils.debugD(TAG, LOG_FILE_NO_VALID_OR_WRITE)
            return
        }
        var bufferedSink: BufferedSink?
        try {
            bufferedSink = destFile.sink(append).buffer()
            try {
                bufferedSink.write(bytes)
            } finally {
                close(bufferedSink)
            }
        } catch (e: IOException) {
            LogUtils.debugD(TAG, e.toString())
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        }
    }

    /**
     * 用于拷贝 asset 文件，不允许追加模式
     *
     * @param context       app 运行上下文
     * @param assetFileName assets 下的文件名称
     * @param destFile      复制的目标文件的绝对路径
     */
    @Throws(IOException::class)
    fun copyAssetsFile(context: Context, assetFileName: String, destFile: File) {
        if (TextUtils.isEmpty(assetFileName)) {
            LogUtils.debugD(TAG, LOG_STRING_EMPTY)
            return
        }
        // The destination is checked, and possibly created, before the asset is opened. A missing
        // asset therefore throws IOException and can leave an empty destination file behind.
        if (!validCanWrite(destFile)) {
            LogUtils.debugD(TAG, LOG_FILE_NO_VALID_OR_WRITE)
            return
        }

        val assets = context.assets
        val inputStream: InputStream = assets.open(assetFileName)
        copyFile(inputStream, destFile)
    }

    /**
     * 用于拷贝文件并自动校验各个参数，不允许追加模式
     *
     * @param srcFile  需要被复制的文件对象
     * @param destFile 复制的目标文件路径
     */
    @Throws(IOException::class)
    fun copyFile(srcFile: File, destFile: File) {
        if (!isFileValid(srcFile)) {
            LogUtils.debugD(TAG, "File is no valid")
            return
        }
        if (!validCanWrite(destFile)) {
            LogUtils.debugD(TAG, LOG_FILE_NO_VALID_OR_WRITE)
            return
        }
        val source = srcFile.source().buffer()
        // sink() without append truncates the destination.
        val sink = destFile.sink().buffer()
        okioWriteAll(source, sink)
    }

    /**
     * 用于拷贝文件,并自动校验各个参数
     *
     * @param inputStream 文件流
     * @param destFile    复制的目标文件路径
     * @param append      是否是追加模式，若不是，那么原来的文件内容都会被清除，默认 false
     */
    @Throws(IOException::class)
    fun copyFile(inputStream: InputStream, destFile: File, append: Boolean = false) {
        if (!validCanWrite(destFile)) {
            LogUtils.debugD(TAG, LOG_FILE_NO_VALID_OR_WRITE)
            return
        }
        val source = inputStream.source().buffer()
        val sink = destFile.sink(append).buffer()
        okioWriteAll(source, sink)
    }

    /**
     * 删除文件 或 删除文件夹
     */
    fun deleteFileOrDir(path: String) {
        if (TextUtils.isEmpty(path)) {
            LogUtils.debugD(TAG, LOG_STRING_EMPTY)
            return
        }
        deleteFileOrDir(File(path))
    }

    /**
     * 删除文件 或 删除文件夹
     */
    fun deleteFileOrDir(file: File) {
        // Children are removed before their directory because File.delete fails on a non-empty
        // directory. If listFiles returns null, the directory delete below just fails, and nothing
        // reports it.
        if (file.exists()) {
            if (file.isDirectory) {
                val files = file.listFiles()
                if (null != files) {
                    for (i in files.indices) {
                        deleteFileOrDir(files[i])
                    }
                }
            }
            file.delete()
        }
    }

    /**
     * 关闭资源
     *
     * @param closeable 需要被关闭的资源
     * @see Closeable
     *
     * 请使用 okio 实现一个数据流操作方法
     */
    @Deprecated("请使用 okio 实现一个数据流操作方法")
    fun close(closeable: Closeable?) {
        if (null == closeable) {
            return
        }
        // The second close in finally ignores any Exception it throws. A failure on the first
        // close is only logged.
        try {
            closeable.close()
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        } catch (e: Throwable) {
            LogUtils.debugD(TAG, e.toString())
        } finally {
            try {
                closeable.close()
            } catch (e: Exception) {
                // 再次关闭时的异常直接忽略
            }
        }
    }

    /**
     * 关闭资源
     *
     * @param closeable 需要被关闭的资源
     * @see BufferedSource
     */
    fun close(closeable: BufferedSource?) {
        if (null == closeable) {
            return
        }
        try {
            closeable.close()
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        } catch (e: Throwable) {
            LogUtils.debugD(TAG, e.toString())
        } finally {
            try {
                closeable.close()
            } catch (e: Exception) {
                // 再次关闭时的异常直接忽略
            }
        }
    }

    /**
     * 关闭资源
     *
     * @param closeable 需要被关闭的资源
     * @see BufferedSink
     */
    fun close(closeable: BufferedSink?) {
        if (null == closeable) {
            return
        }
        try {
            closeable.close()
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        } catch (e: Throwable) {
            LogUtils.debugD(TAG, e.toString())
        } finally {
            try {
                closeable.close()
            } catch (e: Exception) {
                // 再次关闭时的异常直接忽略
            }
        }
    }

    /**
     * An IOException from writeAll is logged and rethrown, so the caller learns that the copy is
     * incomplete; other exceptions are only logged. The use blocks still close both ends on every
     * exit, the sink first and then the source. The explicit close calls only run on success, and
     * the later close by use then finds the stream already closed.
     */
    @Throws(IOException::class)
    private fun okioWriteAll(source: BufferedSource, sink: BufferedSink) {
        source.use { src ->
            sink.use { snk ->
                try {
                    snk.writeAll(src)
                    close(src)
                    close(snk)
                } catch (e: IOException) {
                    LogUtils.debugD(TAG, e.toString())
                    throw e
                } catch (e: Exception) {
                    LogUtils.debugD(TAG, e.toString())
                }
            }
        }
    }
}
