/*
 * Collects JSON event messages from any thread, spools them to files and posts them in batches to
 * the data endpoint. send stamps a message and puts it on an in-memory queue. After
 * startHeartbeat, the worker thread (run) moves queued messages into a msg_ cache file and ships
 * the file once 50 lines are cached or 6 s have passed. Shipping wraps the lines in a batch with a
 * device header and hands the batch to a one-thread executor. Batches whose post fails are written
 * to resend_ files, which a second thread retries every 200 s. onEnterGame, onStart, onStop and
 * onLogoutFinish control the session id and the 5-minute heartbeat.
 */
package com.fenredor.common.report;

import android.content.Context;
import android.os.Build;

import com.fenredor.common.utils.MD5Utils;
import com.fenredor.common.utils.NetworkUtil;
import com.fenredor.common.utils.Util;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSender implements Runnable{
    /**
     * Shared instance that every static method works on.
     */
    public static final MessageSender instance = new MessageSender();

    private static final String MSG_SEND_THREAD_NAME = "welrevio-data-sender";
    private static final String MSG_RESEND_THREAD_NAME = "welrevio-data-resender";

    private static final String CACHE_DIR_NAME = "welrevio-data";
    private static final String MSG_CACHE_PREFIX = "msg_";
    private static final String RESEND_FILE_PREFIX = "resend_";

    private static final int HTTP_TIMEOUT = 30000;

    /**
     * Milliseconds the worker waits after the last shipment before sending a partly filled cache
     * file.
     */
    private static final long SEND_DURATION = 6000;
    /**
     * SimpleDateFormat is not thread-safe, so each use below locks on this object.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Unbounded queue filled by send on the callers' threads and drained only by the worker thread
     * in queue2File.
     */
    private LinkedBlockingQueue<JSONObject> queue;

    private Thread workThread;
    private Thread resendThread;

    private ThreadPoolExecutor httpExecutor;

    /**
     * Filled by the directory scan in startHeartbeat and by saveForResend, and drained by
     * resendAll.
     */
    private LinkedBlockingQueue<File> resendQueue;

    private File cacheDir;
    /**
     * The msg_ file being appended to. When it is null, the next queue2File starts a new file
     * named with the current time in milliseconds.
     */
    private File currentCacheFile;

    /**
     * Time of the last shipment. The worker compares it with SEND_DURATION.
     */
    private long lastTime;
    private long lastHeartBeatTime;
    /**
     * -1 means there is no stop time to compare. onStop sets it only while in game, and onStart
     * uses it for the 30 s session check.
     */
    private long lastStopTime;

    /**
     * Null until onEnterGame, so messages queued before then carry no usable onlineSessionId.
     */
    private String heartbeatSessionId;
    private boolean isRunning;
    private boolean isStarted;
    private boolean isEnterGame;

    private String roleInfo = null;

    private String networkType = null;

    /**
     * One counter for all messages, heartbeats included, so msgSeq starts at 1 and rises across
     * the whole process.
     */
    private static AtomicLong seqNo = new AtomicLong();

    private static boolean debug = false;

    private static boolean isEncrypt = true;

    public synchronized String getRoleInfo() {
        return roleInfo;
    }

    public synchronized void setRoleInfo(String roleInfo) {
        this.roleInfo = roleInfo;
    }

    public MessageSender() {
        super();
        queue = new LinkedBlockingQueue<JSONObject>();
        resendQueue = new LinkedBlockingQueue<File>();

        lastTime = System.currentTimeMillis();
        lastHeartBeatTime = System.currentTimeMillis();
        lastStopTime = -1;

        heartbeatSessionId = null;
        isRunning = false;
        isStarted = false;
        isEnterGame = false;
    }

    /**
     * Changes the caller's msg in place. Since the queue is unbounded, offer always succeeds.
     * Errors are logged and not thrown. Messages sent before startHeartbeat wait in the queue
     * until the worker starts.
     */
    public static void send(JSONObject msg) {
        try {
            putAttributes(msg);
            instance.queue.offer(msg);
        } catch (Exception e) {
            SGLog.e("send msg failed", e);
        }
    }

    /**
     * In debug mode, getString throws if msgType is missing. send then logs the error and the
     * message is not queued.
     */
    private static void putAttributes(JSONObject msg) throws JSONException {
        String msgId = UUID.randomUUID().toString();
        msg.put("msgId", msgId);
        synchronized (DATE_FORMAT) {
            msg.put("timestamp", DATE_FORMAT.format(new Date()));
        }
        msg.put("onlineSessionId", instance.heartbeatSessionId);

        long seq = seqNo.incrementAndGet();
        msg.put("msgSeq", seq);
        if (debug) {
            SGLog.d("TOSEND SEQNO:" + seq + "msgId:" + msgId + "msgType:"
                    + msg.getString("msgType"));
        }
    }

    /**
     * Must run before any message can leave the queue, because it creates the cache directory,
     * both threads and the executor. The isStarted flag makes repeat calls return early.
     */
    public static void startHeartbeat(final Context context) {
        if (instance.isStarted) {
            SGLog.w("[DataMonitor] welrevio data sender has been started");
            return;
        }
        instance.isStarted = true;
        SGLog.i("start welrevio data sender");

        //init cache dir
        instance.cacheDir = context.getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE);
        instance.workThread = new Thread(instance, MSG_SEND_THREAD_NAME);

        // send failed data
        instance.resendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // The first retry happens 200000 ms (200 s) after start, and the retries
                        // repeat at the same interval.
                        Util.threadSleep(200000);
                        instance.resendAll();

                    } catch (Throwable ex) {
                        SGLog.e("error when resend thread", ex);
                    }
                }
            }
        }, MSG_RESEND_THREAD_NAME);

        // Core size 0 and maximum 1 mean at most one post runs at a time. Up to 100 batches can
        // wait; the next one is rejected with RejectedExecutionException.
        instance.httpExecutor = new ThreadPoolExecutor(0, 1,
                10L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));

        // Recovers files left by an earlier run. resend_ files are queued for retry. A leftover
        // msg_ file becomes the current cache, so its lines go out with the next shipment; if
        // there are several, the last one listed wins.
        for (File file : instance.cacheDir.listFiles()) {
            if (file.getName().startsWith(RESEND_FILE_PREFIX)) {
                instance.resendQueue.offer(file);
            } else if (file.getName().startsWith(MSG_CACHE_PREFIX)) {
                instance.currentCacheFile = file;
            }
        }

        instance.workThread.start();
        instance.resendThread.start();
    }

    /**
     * Only the first call after start or logout takes effect. It starts a new session id and sends
     * a heartbeat at once.
     */
    public static void onEnterGame(String roleInfo) {
        if (instance.isEnterGame) {
            SGLog.w("role has enter the game.");
            return;
        }
        instance.isEnterGame = true;
        instance.setRoleInfo(roleInfo);
        instance.heartbeatSessionId = UUID.randomUUID()
                .toString();
        instance.sendHeartbeat();
    }

    /**
     * Only refreshes the role info that later heartbeats carry.
     */
    public static void onMissionSuccess(String roleInfo, String chapterId, String missionName, String timespent) {
        instance.setRoleInfo(roleInfo);
    }

    /**
     * Clearing both stops heartbeats and lets the next onEnterGame be accepted.
     */
    public static void onLogoutFinish() {
        instance.isEnterGame = false;
        instance.setRoleInfo(null);
    }

    /**
     * Calls startHeartbeat every time; after the first call that only logs a warning. A new
     * session starts if no stop was recorded or the stop was more than 30 s ago: a stop at 0 s
     * followed by a start at 20 s keeps the session, while a start at 45 s begins a new one.
     */
    public static void onStart(Context context) {
        MessageSender.startHeartbeat(context);
        if (instance.isEnterGame && (instance.lastStopTime <= 0 || System
                .currentTimeMillis() - instance.lastStopTime > 1000 * 30)) {
            instance.heartbeatSessionId = UUID.randomUUID()
                    .toString();
            instance.sendHeartbeat();
        }
        instance.isRunning = true;
    }

    public static void refreshNetworkType(Context context){
        instance.networkType = NetworkUtil.getNetworkTypeName(context);
    }

    /**
     * Records the stop time only while in game, so onStart can tell a short pause from a long one.
     */
    public static void onStop() {
        instance.isRunning = false;
        if (instance.isEnterGame) {
            instance.lastStopTime = System.currentTimeMillis();
        } else {
            instance.lastStopTime = -1;
        }
    }

    /**
     * The inner loop runs about once per second. A heartbeat is sent once more than 300000 ms (5
     * min) have passed, but only while running and in game. cachedSize counts the lines written
     * since the last shipment. At 50 or more the file is shipped and the loop breaks, and the
     * outer loop resets cachedSize to 0. Otherwise, after 6 s with at least one line, the file is
     * shipped and the count reset. For example, with 120 queued messages the first pass writes 50
     * and ships them at once. Math.abs keeps a clock moved backward from blocking shipments.
     * Throwable is caught so the thread keeps running.
     */
    @Override
    public void run() {
        while (true) {
            int cachedSize = 0;
            while (true) {
                try {
                    if (System.currentTimeMillis() - lastHeartBeatTime > 1000 * 60 * 5
                            && isRunning && isEnterGame) {
                        sendHeartbeat();
                    }

                    cachedSize += queue2File(50);

                    // check timeout
                    if (cachedSize >= 50) { // is full
                        sendCachedMsg();
                        break;
                    } else if ((Math.abs(System.currentTimeMillis() - lastTime)) >= SEND_DURATION //timeout
                            && cachedSize > 0) {
                        sendCachedMsg();
                        cachedSize = 0;
                    }
                } catch (Throwable th) {
                    SGLog.e("[DataMonitor] send thread has error", th);
                }
                Util.threadSleep(1000);
            }
        }
    }

    /**
     * Appends up to max messages, one per line, and returns how many were written. The writer is
     * opened on every pass, so an empty msg_ file may be created; sendMsgBucketFromCache deletes
     * it without sending anything.
     */
    private int queue2File(int max) throws IOException {
        if (currentCacheFile == null) {
            currentCacheFile = new File(cacheDir, MSG_CACHE_PREFIX + System.currentTimeMillis());
        }

        int write = 0;
        FileWriter writer = null;
        try {
            writer = new FileWriter(currentCacheFile, true);
            while (true) {
                JSONObject msg = queue.poll();
                if (msg == null) {
                    break;
                }
                writeMsgToCache(writer, msg);
                write++;
                if (write >= max) {
                    break;
                }
            }

        } finally {
            Util.close(writer);
        }
        return write;
    }

    /**
     * JSON text escapes newlines inside strings, so each message takes exactly one line, and
     * Util.readLines later gives back one message per line. The flush after each message leaves
     * completed lines on disk.
     */
    private void writeMsgToCache(Writer writer, JSONObject msg) throws IOException {
        writer.write(msg.toString());
        writer.write("\n");
        writer.flush();
    }

    /**
     * Resets lastTime even when there is no file, then clears currentCacheFile so the next pass
     * starts a new file. Only the worker thread calls this.
     */
    private void sendCachedMsg() {
        lastTime = System.currentTimeMillis();
        if (currentCacheFile != null) {
            sendMsgBucketFromCache(currentCacheFile);
            currentCacheFile = null;
        }
    }

    /**
     * Stops at the first failure and puts that file back at the tail, to be tried on the next
     * cycle. A file is deleted only after reloadAndSend returns normally; this includes a short
     * read, which reloadAndSend only logs.
     */
    public void resendAll() {
        while (true) {
            File file = resendQueue.poll();
            if (file == null) {
                break;
            }

            try {
                reloadAndSend(file);
            } catch (Exception e) {
                resendQueue.offer(file);
                break;
            }
            // remove old cache
            Util.delete(file);
        }
    }

    /**
     * The cache file is deleted in finally whether the batch was queued, empty or unreadable.
     * After that, only the queued task or a resend_ file holds the data.
     */
    private void sendMsgBucketFromCache(File file) {
        try {
            List<String> msgList = Util.readLines(file);
            // An empty file sends nothing, and finally still deletes it.
            if (msgList.isEmpty()) {
                return;
            }

            byte[] batch = buildBatchJsonMsg(msgList).toString().getBytes();
            try {
                // This only queues the post. The result of the post is handled in the executor
                // task, which saves the bytes for resend if the post fails.
                sendMsgAsync(batch);
            } catch (RejectedExecutionException e) {
                SGLog.e("[DataMonitor] post queue is full, saving batch for resend", e);
                saveForResend(batch);
            }
        } catch (Exception e) {
            SGLog.e("[DataMonitor] read cached msg from file failed", e);
        } finally {
            // remove old cache
            if (!Util.delete(file)) {
                SGLog.e("[DataMonitor] delete cache file failed, file name is "
                        + file.getAbsolutePath());
            }
        }
    }

    /**
     * Lines that do not parse are logged and skipped, so the batch can hold fewer messages than
     * the file had lines. A file with no valid line still yields a batch whose content array is
     * empty.
     */
    public JSONObject buildBatchJsonMsg(List<String> list) throws JSONException,
            FileNotFoundException, IOException {
        JSONObject batchMsg = new JSONObject();

        JSONObject msgHeader = new JSONObject();
        prepareMsgHeader(msgHeader);
        batchMsg.put("head", msgHeader);

        JSONArray array = new JSONArray();
        for (String msg : list) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                array.put(jsonObject);
                if (debug) {
                    SGLog.d("SENDED SEQNO:" + jsonObject.getString("msgSeq")
                            + "msgId:" + jsonObject.getString("msgId"));
                }
            } catch (JSONException e) {
                SGLog.e("[DataMonitor] parse json from cache file failed", e);
            }
        }

        batchMsg.put("content", array);
        return batchMsg;
    }

    /**
     * The anonymous Runnable's setContent returns the Runnable itself, so the bytes can be
     * attached in the same expression that submits it. Any exception during the post saves the
     * bytes as a resend_ file, so failed heartbeats are retried too.
     */
    private void sendMsgAsync(byte[] content) {
        httpExecutor.execute(new Runnable() {
            private byte[] content;
            public Runnable setContent(byte[] content) {
                this.content = content;
                return this;
            }

            public void run() {
                try {
                    sendMsgEncrypted(content);
                } catch (Exception e) {
                    SGLog.e("post statistics data failed", e);
                    saveForResend(content);
                }
            }
        }.setContent(content));
    }

    /**
     * Null content does nothing. The URL is built with encrypt false, so it carries crypto=0, and
     * the content is posted as given.
     */
    private void sendMsgEncrypted(byte[] content) throws Exception {
        if (content == null) {
            return;
        }
        String url = getSendDataUrl(content, false);
        sendMsgByHttp(content, url);
    }

    private String getKey() {
        return MD5Utils.md5(SGInfo.getSGAppId()
                + "dbfecb1cee874ae9a75bfb5e81639a13").toLowerCase();
    }

    /**
     * Rethrows after logging so that the caller decides whether to save the content for resend.
     */
    private void sendMsgByHttp(byte[] content, String url) throws Exception {
        try {
            String resp = HttpUtil.httpPost(content, url, HTTP_TIMEOUT);
            SGLog.i("[DataMonitor] post statistics data success, ret is " + resp);
        } catch (Exception e) {
            SGLog.e("[DataMonitor] post statistics data failed.", e);
            throw e;
            //being set to be resent later.
        }
    }

    /**
     * Builds the data URL followed by /bisdk/batchpush, then appId=, the app id, crypto=1 or
     * crypto=0 depending on encrypt, and platform=android.
     */
    public String getSendDataUrl(byte[] content, boolean encrypt)
            throws Exception {
        String url = SGInfo.getSGDataUrl() + "/bisdk/batchpush?" + "appId="
                + SGInfo.getSGAppId();
        if (encrypt) {
            url += "&crypto=1&platform=android";
        } else {
            url += "&crypto=0&platform=android";
        }
        return url;
    }

    /**
     * Names the file resend_ followed by the current time in milliseconds. The file is queued for
     * retry only if the write succeeded. A write failure is logged, and the file is not queued.
     */
    private File saveForResend(byte[] content) {
        File resendFile = new File(cacheDir, RESEND_FILE_PREFIX
                + System.currentTimeMillis());

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(resendFile, false);
            out.write(content);
            out.flush();
            resendQueue.offer(resendFile);
        } catch (IOException e) {
            SGLog.e("[DataMonitor] writer file failed", e);
        } finally {
            Util.close(out);
        }
        return resendFile;
    }

    /**
     * Reads the whole file in one read call into a buffer sized from file.length(). A short read
     * is logged and returns normally. An exception from the send propagates, so resendAll keeps
     * the file.
     */
    private void reloadAndSend(File file) throws Exception {
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            byte[] content = new byte[(int) file.length()];
            if (input.read(content) != file.length()) {
                SGLog.e("[DataMonitor] failed to read file, file name is "
                        + file.getAbsolutePath());
            } else {
                sendMsgEncrypted(content);
            }

        } finally {
            Util.close(input);
        }
    }

    /**
     * roleInfo must hold a JSON object string. It becomes a one-message batch of type
     * device.heartbeat that goes straight to the executor without passing through a cache file.
     * lastHeartBeatTime changes only after the batch is queued, so if roleInfo is null or building
     * fails, the worker tries again on its next pass.
     */
    private void sendHeartbeat() {
        try {
            if (roleInfo != null) {
                JSONObject batchMsg = new JSONObject();

                JSONObject msgHeader = new JSONObject();
                prepareMsgHeader(msgHeader);
                batchMsg.put("head", msgHeader);

                JSONArray array = new JSONArray();
                JSONObject msg = new JSONObject(getRoleInfo());
                msg.put("msgType", "device.heartbeat");
                putAttributes(msg);
                array.put(msg);
                batchMsg.put("content", array);

                if (debug) {
                    SGLog.d("MMSG:" + batchMsg.toString());
                }
                sendMsgAsync(batchMsg.toString().getBytes());
                lastHeartBeatTime = System.currentTimeMillis();
            } else {
                SGLog.e("roleInfo is null.");
            }

        } catch (Exception e) {
            SGLog.e("[DataMonitor] send heartbeat failed", e);
        }
    }

    /**
     * Fills the batch header shared by cached batches and heartbeats. network is set only after
     * refreshNetworkType has run, and msgVersion and sgVersion get the same value.
     */
    private void prepareMsgHeader(JSONObject msg) throws JSONException {
        msg.put("batchDataId", UUID.randomUUID().toString());
        synchronized (DATE_FORMAT) {
            msg.put("batchTimestamp", DATE_FORMAT.format(new Date()));
        }
        msg.put("datasource", "client");
        msg.put("channel", SGInfo.getChannelId());
        msg.put("deviceId", SGInfo.getSGDeviceId());
        msg.put("os", "android");
        msg.put("osVersion", Build.VERSION.RELEASE);
        msg.put("deviceBrand", Build.BRAND);
        msg.put("deviceModel", Build.MODEL);
        msg.put("packageName",SGInfo.getPackageName());
        msg.put("appVersion", SGInfo.getAppVersion());
        msg.put("appVersionCode", SGInfo.getAppVersionCode());
        msg.put("appId", SGInfo.getSGAppId());
        msg.put("buildNumber", SGInfo.getSGBuildNumber());
        msg.put("msgVersion", getSgVersion());
        msg.put("sgVersion", getSgVersion());
        msg.put("deviceScreen", SGInfo.getScreenSize());
        msg.put("network",instance.networkType);
    }

    public static void setDebug(boolean debug) {
        MessageSender.debug = debug;
    }

    private String getSgVersion(){
        return "1.0.5";
    }
}
