/*
 * Keeps a single manager that, once started, runs a task on a java.util.Timer every 60 s after a 1
 * s delay. It also holds helpers that build a message head, post a map through HttpUtils with
 * logging callbacks, and return the data endpoint URL. onStop cancels the timer and clears the
 * started flag, so startHeartbeat can schedule a new timer afterwards.
 */
package com.fenredor.common.report;

import com.fenredor.common.net.HttpUtils;
import com.fenredor.common.net.IHttpExecuteCallback;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class SGReportDataManager {

    /**
     * Set once when the class loads, so it stays the same for the life of the process.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * Counts separately from the counter in MessageSender.
     */
    private static AtomicLong seqNo = new AtomicLong();

    private static SGReportDataManager instance = new SGReportDataManager();

    private boolean isStarted;
    private final long period = 60000;

    private Timer timer = null;
    private TimerTask timerTask = null;

    public static SGReportDataManager getInstance() {
        return instance;
    }

    private SGReportDataManager() {
        super();
    }

    private void initHead(Map<String,Object> msg) {
        msg.put("timestamp", System.currentTimeMillis());
        msg.put("onlineSessionId", SESSION_ID);
        msg.put("channel", SGInfo.getChannelId());
        msg.put("msgSeq",seqNo.incrementAndGet());
        msg.put("sdkVersion", "1.0.5");
        msg.put("deviceId", SGInfo.getSGDeviceId());
    }


    /**
     * The isStarted flag makes repeat calls return early until onStop clears it. Each Timer runs
     * its tasks on its own background thread.
     */
    public void startHeartbeat() {
        if (isStarted) {
            SGLog.w( "welrevio data sender has been started");
            return;
        }
        isStarted = true;
        SGLog.i("start welrevio data sender");

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                sendMsgAsync();
            }
        };
        // The first run comes after 1000 ms. Later runs follow every 60000 ms measured from the
        // previous run (fixed delay).
        timer.schedule(timerTask, 1000, period);
    }

    private void sendMsgAsync(){

    }
    private void sendMsgByHttp(Map<String,Object> data, String url) {
        try {
            HttpUtils.executeHttpPost(url, data, new IHttpExecuteCallback() {
                @Override
                public void onHttpError(int errorCode) {
                    SGLog.i("send Heartbeat data fail, ret is " + errorCode);
                }

                @Override
                public void onHttpResponse(String response) {
                    SGLog.i("send Heartbeat data success, ret is " + response);
                }
            });
        } catch (Exception e) {
            SGLog.e("post statistics data failed.", e);
            throw e;
        }
    }

    /**
     * Returns the data URL followed by /bisdk/batchpush with no query string, unlike the URL that
     * MessageSender builds.
     */
    public String getSendDataUrl(Map<String,Object> data) {
        String url = SGInfo.getSGDataUrl() + "/bisdk/batchpush";
        return url;
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both references are cleared and
     * startHeartbeat creates new ones.
     */
    public void onStop() {
        isStarted = false;
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();

            timer = null;
            timerTask = null;
        }
    }

}
