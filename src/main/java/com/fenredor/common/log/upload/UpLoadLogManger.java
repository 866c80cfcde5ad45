/*
 * Runs on-demand log upload. start stores the listener and asks YunLogManage to capture the log
 * for a number of seconds; when capture ends, its callback passes the zipped file's path to
 * uploadLogFile. uploadLogFile runs upload on a new thread and reports the outcome to whichever
 * listener is stored at that moment. upload gzips the file beside itself, signs app id, device id
 * and file name, and sends them as query parameters of a POST whose body is the gzip bytes.
 */
package com.fenredor.common.log.upload;

import android.content.Context;

import com.fenredor.common.log.YunLogManage;
import com.fenredor.common.utils.SGLog;
import com.fenredor.common.utils.SignUtils;
import com.welrevio.client.api.utils.SGInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Captures the SDK's log for a while (YunLogManage) and uploads the captured file, gzipped, to the
 * SDK's server (SgSafeApi + uout/log/uploadLog). A file that is uploaded is deleted; one that is
 * not stays in the cache for the next run.
 */
public class UpLoadLogManger {

    private static final String UPLOAD_PATH = "uout/log/uploadLog";

    private static final UpLoadLogManger INSTANCE = new UpLoadLogManger();

    /**
     * Shared by every upload, so the listener from the latest start receives all results,
     * including those of uploadLogFile called directly.
     */
    private UpLoadLogListener listener;

    private UpLoadLogManger() {
    }

    public static UpLoadLogManger getInstance() {
        return INSTANCE;
    }

    public interface UpLoadLogListener {
        /**
         * The server's answer to the upload, or the error that stopped it.
         */
        void onResponseStatus(String response);
    }

    /**
     * Captures the log for duration seconds, then uploads it.
     */
    public void start(Context context, int duration, UpLoadLogListener listener) {
        if (context == null) {
            SGLog.e("UpLoadLogManger--->start--->context is null");
            return;
        }
        // Set before capture begins so the capture's upload reports to this caller.
        this.listener = listener;
        YunLogManage.getInstance().start(context, new YunLogManage.OnZipSuccessListener() {
            @Override
            public void getZipAbsolutePath(String path) {
                uploadLogFile(path);
            }
        }, duration);
    }

    /**
     * Uploads one captured log file on its own thread.
     */
    public void uploadLogFile(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = upload(new File(path));
                SGLog.i("UpLoadLogManger--->uploadLogFile--->" + path + "--->" + response);
                // Read into a local once, so a concurrent start cannot swap the listener between
                // the null check and the call.
                UpLoadLogListener l = listener;
                if (l != null) {
                    l.onResponseStatus(response);
                }
            }
        }).start();
    }

    /**
     * Ends the capture that is running; its file is uploaded.
     */
    public void release() {
        YunLogManage.getInstance().release();
    }

    private String upload(File logFile) {
        // The gzip copy sits next to the log file, for example app.log becomes app.log.gz, and is
        // removed in finally whatever happens.
        File gzFile = new File(logFile.getAbsolutePath() + ".gz");
        HttpURLConnection connection = null;
        try {
            YunLogManage.getInstance().gzipFile(logFile, gzFile);
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("app_id", SGInfo.getSGAppId());
            params.put("device_id", SGInfo.getSGDeviceId());
            params.put("file_name", logFile.getName());
            // The sign is computed over the three entries before it is added, and LinkedHashMap
            // keeps them in that order in the URL, with sign last.
            params.put("sign", SignUtils.getSign(params));
            StringBuilder url = new StringBuilder(SGInfo.getSgSafeApi()).append(UPLOAD_PATH);
            char sep = '?';
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Null values are left out of the query string, and sep turns to '&' only after
                // the first parameter written.
                if (e.getValue() != null) {
                    url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    sep = '&';
                }
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            connection.setRequestProperty("Content-Encoding", "gzip");
            OutputStream out = connection.getOutputStream();
            out.write(Files.readAllBytes(gzFile.toPath()));
            out.close();
            int status = connection.getResponseCode();
            // Status codes of 400 and above send their body on the error stream, which may be null
            // and then reads as "".
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String response = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
            // Only 200 deletes the log file; any other status, even another 2xx, keeps it for a
            // later upload.
            if (status == HttpURLConnection.HTTP_OK) {
                logFile.delete();
            }
            // A non-200 reply is prefixed with its status, so 500 with body "busy" reports "500
            // busy".
            return status == HttpURLConnection.HTTP_OK ? response : status + " " + response;
        } catch (Exception e) {
            SGLog.e("UpLoadLogManger--->upload--->" + logFile, e);
            // A failure at any step, from gzip to reading the reply, reports the exception's text
            // as the response.
            return String.valueOf(e);
        } finally {
            gzFile.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
