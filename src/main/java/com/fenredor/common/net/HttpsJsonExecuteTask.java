/*
 * Posts a JSON string over HTTPS on an AsyncTask worker thread. It uses the same attempt loop,
 * per-attempt TLS context and final-attempt error reporting as the form-encoded HTTPS task. The
 * Content-Type differs, and the body is logged once before the first attempt.
 */
package com.fenredor.common.net;

import android.os.AsyncTask;

import com.fenredor.common.utils.IOUtils;
import com.fenredor.common.utils.SGLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

class HttpsJsonExecuteTask extends AsyncTask<HttpExecuteParam, String, String> {


    @Override
    protected String doInBackground(HttpExecuteParam... params) {
        for (HttpExecuteParam param : params) {
            doHttps(param);
        }
        return "SUCCESS";
    }

    private void doHttps(HttpExecuteParam param) {

        // The whole request body is written to the log once per call, before any attempt is made.
        SGLog.i("doHttps--->param:" + param.getBody());
        HttpsURLConnection httpsConn = null;
        OutputStream out = null;
        String successResult = null;
        boolean isPost = "POST".equals(param.getMethod());
        int maxTimes = param.getRetryTimes();

        for (int connectTimes = 0; connectTimes < maxTimes; connectTimes++) {
            SGLog.i("HttpsJsonExecuteTask--->connectTimes:" + connectTimes);
            try {
                URL url = new URL(param.getUrl());
                // An http URL makes this cast throw, and the attempt is then counted as failed.
                httpsConn = (HttpsURLConnection) url.openConnection();

                // A new context is built for each attempt. Null managers make init use the
                // platform defaults.
                final SSLContext ctxCli = SSLContext.getInstance("TLS");
                ctxCli.init(null, null, new SecureRandom());

                /* set our javax.net.ssl.SSLSocketFactory */
                httpsConn.setSSLSocketFactory(ctxCli.getSocketFactory());
                /**
                 * 设置连接超时
                 */
                httpsConn.setConnectTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);
                httpsConn.setReadTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);


                // Labels the body as JSON. The bytes sent are the JSON text encoded with the
                // platform default charset.
                httpsConn.setRequestProperty("Content-Type", "application/json");
                //设置不使用Cache
                httpsConn.setUseCaches(false);

                if (isPost) {
                    // Counts bytes, not characters. With a UTF-8 default, {"a":"é"} is 9
                    // characters but 10 bytes.
                    httpsConn.setRequestProperty("Content-Length", String.valueOf((param.getBody().getBytes().length)));
                    httpsConn.setRequestMethod("POST");
                    httpsConn.setDoInput(true);  //设置可输入
                    httpsConn.setDoOutput(true);
                    httpsConn.setInstanceFollowRedirects(true);  //设置可重定向
                }
                httpsConn.connect();

                if (isPost) {
                    out = httpsConn.getOutputStream();
                    out.write(param.getBody().getBytes());
                    out.flush();
                }

                int respCode = httpsConn.getResponseCode();

                // Only exactly 200 is accepted. Any other code is retried, or reported if this is
                // the last attempt.
                if (respCode == 200) {
                    InputStream inStream = httpsConn.getInputStream();
                    String result = dealResponseResult(inStream);
                    if (result == null) {
                        throw new IOException("failed to read response body");
                    }
                    SGLog.i("url=" + url + ", result=" + result);
                    successResult = result;
                    break;
                } else {
                    // With maxTimes 3, only a non-200 on attempt 2 reaches onHttpError.
                    if (connectTimes >= maxTimes - 1) {
                        param.getCallback().onHttpError(respCode);
                    }
                    continue;
                }

            } catch (Throwable e) {
                SGLog.e("execute http error,url:" + param.getUrl(), e);
                // On the last attempt, a thrown error of any kind is reported as -404.
                if (connectTimes >= maxTimes - 1) {
                    param.getCallback().onHttpError(-404);
                }
            } finally {
                // Runs on every path, including the break, so the connection is closed before
                // onHttpResponse.
                IOUtils.closeOutputStream(out);

                if (httpsConn != null) {
                    httpsConn.disconnect();
                }
            }
        }
        // Called on the worker thread, only after a 200 with a readable body.
        if (successResult != null) {
            param.getCallback().onHttpResponse(successResult);
        }
    }

    /**
     * Lines are joined without separators using the platform default charset. Returns null if a
     * read fails.
     */
    private static String dealResponseResult(InputStream inputStream) {
        String resultData = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        br = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return resultData;
        } finally {
            IOUtils.closeReader(br);
        }
        return sb.toString();
    }

}
