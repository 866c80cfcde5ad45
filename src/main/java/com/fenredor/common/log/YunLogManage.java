/*
 * Captures a one-shot logcat dump to a cache file and reports the file's path to a listener after
 * a set number of seconds. start records the context, listener and duration, then execPsTask does
 * one of two things. The first time, it launches the dump and a one-second poll for the file. Once
 * the file exists, it swaps that poll for a second timer that counts down and calls release. The
 * flags, both timers and the counters are shared between the caller's thread and the timer
 * threads. Separate helpers can zip or gzip a file.
 */
package com.fenredor.common.log;

import android.content.Context;

import com.fenredor.common.utils.SGLog;
import com.fenredor.common.utils.ShellUtil;
import com.welrevio.client.api.utils.SGInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Dumps logcat lines tagged welrevio into cache/welrevio/<deviceId>-<yyyyMMdd_HHmmss.SSS>.log. It polls
 * each second until that file exists, then counts down the duration and hands the file path to the
 * listener.
 */
public class YunLogManage {
    private static final int BUFF_SIZE = 1024 * 1024;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile YunLogManage mInstance = null;

    private Context mContext;
    private Timer getLogcatTimer = null;
    private GetLogcatPidTimerTask getLogcatPidTimerTask = null;
    private Timer getLogTimer = null;
    private TimerTask getLogTimerTask = null;
    /**
     * 持续的时间，Service 停止
     */
    private int totalSeconds = -1;
    /**
     * Ticks counted by GetLogTask; cancelGetLog resets it to 0 so each countdown starts fresh.
     */
    private int count = 0;
    /**
     * Set to a new timestamped file by every startService call and read by both timer tasks and
     * release.
     */
    private File logFile;
    private OnZipSuccessListener listener = null;
    /**
     * Description:用于标记 Service 是否有启动
     */
    private boolean isServiceStart = false;

    /**
     * Description:通过控制{@link #isTaskRunning}来控制 ps 任务的执行
     */
    private boolean isTaskRunning = false;


    public static YunLogManage getInstance() {

        if (mInstance == null) {
            synchronized (YunLogManage.class) {
                if (mInstance == null) {
                    mInstance = new YunLogManage();
                }
            }
        }

        return mInstance;
    }

    private YunLogManage() {

    }

    public void start(Context context, OnZipSuccessListener listener) {
        start(context, listener, 60);
    }

    /**
     * 开始抓取日志
     *
     * @param context  上下文对象
     * @param duration 指定时间内的日志信息，默认为 60s
     */
    public void start(Context context, OnZipSuccessListener listener, int duration) {
        mContext = context;
        this.listener = listener;
        totalSeconds = duration;
        execPsTask();
    }

    /**
     * In normal use this runs on the countdown task's timer thread, so the listener is called off
     * the caller's thread, and only if the dump file exists. Clearing isServiceStart makes the
     * next start create a new file rather than resume a countdown.
     */
    public void release() {
        cancelGetLogcatPid();
        cancelGetLog();

        if (listener != null) {
            if (logFile != null && logFile.exists()) {
                listener.getZipAbsolutePath(logFile.getAbsolutePath());
            }
        }

        SGLog.d("release, before, isServiceStart = " + isServiceStart);
        isServiceStart = false;
        SGLog.d("release, after, isServiceStart = " + isServiceStart);
    }

    private void execPsTask() {
        SGLog.d("execPsTask, isTaskRunning = " + isTaskRunning);

        // isTaskRunning is set and cleared within this one call, so it only blocks re-entry during
        // a single pass.
        if (!isTaskRunning) {
            isTaskRunning = true;

            SGLog.d("onPostExecute, isServiceStart = " + isServiceStart);
            // The call from start takes the else branch; later calls come from the poll task once
            // the file exists, which begins the countdown and then stops the poll.
            if (isServiceStart) {
                startGetLog(totalSeconds);
                cancelGetLogcatPid();
            } else {
                startService();
            }

            isTaskRunning = false;
            SGLog.d("onPostExecute, isServiceStart = " + isServiceStart + ", isTaskRunning = " + isTaskRunning);
        }
    }

    private void startService() {
        isServiceStart = true;
        File sgCache = new File(mContext.getCacheDir() + File.separator + "welrevio");
        if (!sgCache.exists()) {
            sgCache.mkdir();
        }
        logFile = new File(sgCache, SGInfo.getSGDeviceId() + "-" + getCurrentTime() + ".log");

        //使用logcat -d命令抓取日志
        SGLog.i("使用logcat -d命令抓取日志");
        // The shell command runs on its own thread and the file appears only once the shell opens
        // the redirect target, which is why the poll below waits for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShellUtil.getInstance().exec(new String[]{"logcat -v time -s welrevio -d > " + logFile});
            }
        }).start();
        startGetLogcatPid();
    }

    private String getCurrentTime() {
        String result = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS").format(new Date());

        SGLog.d("getCurrentTime, " + result);

        return result;
    }

    private void startGetLogcatPid() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped first;
        // after that the null checks always build new ones.
        cancelGetLogcatPid();

        if (getLogcatTimer == null) {
            getLogcatTimer = new Timer();
        }

        if (getLogcatPidTimerTask == null) {
            getLogcatPidTimerTask = new GetLogcatPidTimerTask();
        }

        getLogcatTimer.schedule(getLogcatPidTimerTask, 0, 1000);
    }

    private void cancelGetLogcatPid() {
        if (getLogcatPidTimerTask != null) {
            getLogcatPidTimerTask.cancel();
            getLogcatPidTimerTask = null;
        }
        if (getLogcatTimer != null) {
            getLogcatTimer.cancel();
            getLogcatTimer = null;
        }
    }

    private void startGetLog(int duration) {
        SGLog.d("startGetLog, duration = " + duration);

        if (duration < 1) {
            SGLog.d("duration 应大于1");
            return;
        }

        // cancelGetLog resets totalSeconds to -1, so it is restored from the parameter right
        // after; in the other order the countdown would compare 0 >= -1 and end on its first tick.
        cancelGetLog();
        totalSeconds = duration;

        if (getLogTimer == null) {
            getLogTimer = new Timer();
        }
        if (getLogTimerTask == null) {
            getLogTimerTask = new GetLogTask();
        }
        getLogTimer.schedule(getLogTimerTask, 0, 1000);
    }

    private void cancelGetLog() {
        count = 0;
        totalSeconds = -1;
        if (getLogTimerTask != null) {
            getLogTimerTask.cancel();
            getLogTimerTask = null;
        }
        if (getLogTimer != null) {
            getLogTimer.cancel();
            getLogTimer = null;
        }
    }

    /**
     * Parses ps-style output: each line containing logcat whose last whitespace-separated column
     * is exactly logcat adds its second column as a pid, e.g. "shell 1234 1 ... logcat" gives
     * 1234. A non-numeric second column makes parseInt throw NumberFormatException.
     */
    private List<Integer> getPidsByCommand(String result) {
        SGLog.d("getPidsByCommand, result = " + result);
        List<Integer> pids = new ArrayList<Integer>();

        String[] line = result.split("\n");

        SGLog.d("getPidsByCommand, line = " + line.length);

        for (String fileName : line) {
            if (fileName.contains("logcat")) {
                String[] result1 = fileName.trim().split("\\s+");
                if ("logcat".equals(result1[result1.length - 1])) {
                    SGLog.d("add pid " + result1[1]);
                    pids.add(Integer.parseInt(result1[1]));
                }
            }
        }
        return pids;
    }

    /**
     * 压缩文件
     *
     * @param resFile   需要压缩的文件（夹）
     * @param zipFile   压缩后的文件
     * @param baseDIR   需要压缩的文件夹名
     * @throws FileNotFoundException 文件没有找到时抛出
     * @throws IOException IO异常
     */
    private void zipFile(File resFile, File zipFile, String baseDIR)
            throws FileNotFoundException, IOException {
        ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile), BUFF_SIZE));
        // Entry path is the base folder plus the file name, e.g. baseDIR "logs" and a.log give
        // logs/a.log, while a blank baseDIR gives just a.log.
        String zipDIR = baseDIR + (baseDIR.trim().length() == 0 ? "" : File.separator) + resFile.getName();
        // Re-decodes the path's ISO-8859-1 bytes as GB2312 to form the entry name.
        String zipName = new String(zipDIR.getBytes("8859_1"), "GB2312");
        // A directory gets no entries, so the archive is still written but empty.
        if (resFile.isFile()) {
            //压缩文件
            //每次写入一定的字节，防止出现读取丢失现象
            byte buffer[] = new byte[BUFF_SIZE];
            BufferedInputStream br = new BufferedInputStream(new FileInputStream(resFile),BUFF_SIZE);
            //表示文件添加到下一个zip中
            zipout.putNextEntry(new ZipEntry(zipName));
            int realLength;
            while ((realLength = br.read(buffer)) != -1) {

                zipout.write(buffer, 0, realLength);
            }
            //关闭流
            br.close();
            //刷新，保存当前输出流中的数据
            zipout.flush();
            zipout.closeEntry();
        }
        zipout.close();
    }

    public interface OnZipSuccessListener {
        public void getZipAbsolutePath(String path);
    }

    private class GetLogTask extends TimerTask {

        @Override
        public void run() {
            SGLog.d("GetLogTask->run, count = " + count + ", totalCount = " + totalSeconds);

            // With totalSeconds 60 the checks compare 0, 1, ... and on the 61st tick, about 60 s
            // after scheduling, 60 >= 60 calls release.
            if (count++ >= totalSeconds) {
                release();
            }
        }

    }

    private class GetLogcatPidTimerTask extends TimerTask {
        @Override
        public void run() {
            SGLog.d("GetLogcatPidTimerTask->run, " + logFile.getName() + (logFile.exists() ? "" : " not") + " exist. isServiceStart = " + isServiceStart);
            // The shell thread creates the file asynchronously; until it exists the task only logs
            // and waits for the next tick.
            if (logFile.exists()) {
                execPsTask();
            }
        }
    }

    /**
     * Reads inFile as characters in the platform default charset and writes them UTF-8 encoded
     * into a gzip stream at outFile, one character at a time through the buffers.
     */
    public void gzipFile( File inFile, File outFile ) throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(inFile ));
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            SGLog.i("YunLogManage--->gzipFile--->outFile:"+outFile.getName());
            fos = new FileOutputStream(outFile);
            OutputStreamWriter out = new OutputStreamWriter(
                    new GZIPOutputStream(fos), "utf-8");
            bw = new BufferedWriter(out);
            int c;
            while ((c = br.read()) != -1) {
                bw.write(c);
            }
        } finally {
            // Closing bw closes the writer chain down to fos; fos is closed directly only if setup
            // failed before bw was built, such as the gzip header write throwing.
            try {
                br.close();
            } finally {
                if (bw != null) {
                    bw.close();
                } else if (fos != null) {
                    fos.close();
                }
            }
        }
    }
}
