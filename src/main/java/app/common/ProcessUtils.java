/*
 * Answers questions about the current process: its name, whether it is the app's main process, and
 * which ad types may run in it. The name comes first from /proc/<pid>/cmdline. If that gives
 * nothing, it comes from ActivityManager's list of running processes, and that result is cached in
 * processName. The class also provides close helpers that log and swallow exceptions, and an
 * ascending sort of workers by duration.
 */
package app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velberia.shiyou.melvotor.launcher.task.Worker;

import java.io.Closeable;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import melvotor.sdk.AnalyticsLogger;

public class ProcessUtils {
    public static String processName;

    public static Comparator<Worker> workerComparator = new Comparator<Worker>() {
        @Override
        public int compare(Worker one, Worker other) {
            // Orders workers by ascending duration. For example, durations 5 and 3 compare as 2,
            // which puts the 3 first.
            return one.getDuration() - other.getDuration();
        }
    };

    public static boolean isMainProcess(Context context) {
        String mainProcessName = context.getPackageName();
        String processName = getCurrentProcessName(context);
        // The names are compared ignoring case. A secondary process such as "pkg:remote" is
        // therefore not main, and a null process name gives false.
        return mainProcessName != null && mainProcessName.equalsIgnoreCase(processName);
    }

    public static void sortWorkers(List<Worker> workers) {
        // A list of zero or one element is already sorted, so the sort is skipped.
        if (workers.size() <= 1) {
            return;
        }
        Collections.sort(workers, workerComparator);
    }

    public static String getProcessName(Context context) {
        if (context == null) return null;
        // Once found, the name is reused for every later call. A null result is not cached, so a
        // failed lookup is retried next time.
        if (processName != null) return processName;

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> processses = mActivityManager
                .getRunningAppProcesses();
        if (processses == null)
            return null;
        // If no entry has this pid, the method returns processName, which is still null at this
        // point.
        for (ActivityManager.RunningAppProcessInfo app : processses) {
            if (app != null && app.pid == pid) {
                processName = app.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Returns true only when close completed. A null stream returns false; a thrown exception also
     * returns false after its message is logged.
     */
    public static boolean closeQuietly(Closeable stream) {
        if (stream == null) return false;
        boolean result;
        try {
            stream.close();
            result = true;
        } catch (Exception ignored) {
            AnalyticsLogger.getInstance().logMessage(ignored.getLocalizedMessage());
            result = false;
        }
        return result;
    }

    public static boolean closeCursorQuietly(Cursor cursor) {
        if (cursor == null) return false;
        boolean result;
        try {
            cursor.close();
            result = true;
        } catch (Exception ignored) {
            AnalyticsLogger.getInstance().logMessage(ignored.getLocalizedMessage());
            result = false;
        }
        return result;
    }

    public static String getCurrentProcessName(Context context) {
        // /proc is read first. The ActivityManager lookup runs only when that read gives null or
        // an empty string.
        String name = readProcessCmdline();
        if (TextUtils.isEmpty(name) && context != null) {
            name = getProcessName(context);
        }

        return name;
    }

    // Reads the current process name from /proc/<pid>/cmdline
    public static String readProcessCmdline() {
        FileInputStream fis = null;
        String name = null;
        try {
            String currentProcess = "/proc/" + android.os.Process.myPid() + "/cmdline";
            byte[] buffer = new byte[1024];
            fis = new FileInputStream(currentProcess);
            // A single read of at most 1024 bytes, so a longer command line is cut off.
            int length = fis.read(buffer);
            if (length > 0) {
                // trim strips the trailing NUL terminator of cmdline because it removes characters
                // up to U+0020. The bytes are decoded with the platform default charset.
                name = new String(buffer, 0, length).trim();
            }
        } catch (Exception ignored) {
            AnalyticsLogger.getInstance().logMessage(ignored.getLocalizedMessage());
        } finally {
            // Runs on success and on failure. fis is still null if opening the file threw, and
            // closeQuietly returns false for null.
            closeQuietly(fis);
        }
        return name;
    }

    public static boolean isCurrentProcess(Context context, String name) {
        // TextUtils.equals treats two nulls as equal, so a null name matches when no process name
        // can be found.
        return TextUtils.equals(name, getCurrentProcessName(context));
    }

    /**
     * Native is allowed in any process, reward only in the main process, and banner only outside
     * it. Interstitial and unknown ids always give false; for example, BANNER in the main process
     * gives false.
     */
    public static boolean isAdTypeAllowed(Context context, int adType) {
        boolean allowed;
        if (adType == MessageDispatcher.NATIVE) {
            allowed = true;
        } else if (ProcessUtils.isMainProcess(context)
                && adType == MessageDispatcher.REWARD) {
            allowed = true;
        } else {
            allowed = !ProcessUtils.isMainProcess(context)
                    && adType == MessageDispatcher.BANNER;
        }

        return allowed;
    }

}
