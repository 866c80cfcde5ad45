/*
 * Sends a request over HttpURLConnection on an AsyncTask worker thread, retrying up to the given
 * count, and reports the outcome to the callback. doHttp opens a new connection for each attempt
 * and writes the body for POST. On status 200 it reads the body through dealResponseResult and
 * stops. A non-200 status or any thrown error moves on to the next attempt, and only a failure on
 * the last attempt is reported through onHttpError. On API 16 to 20, handleSSL runs before each
 * connection is opened.
 */
package com.fenredor.common.net;

import android.os.AsyncTask;
import android.os.Build;

import com.fenredor.common.utils.IOUtils;
import com.fenredor.common.utils.SGLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class HttpExecuteTask extends AsyncTask<HttpExecuteParam, String, String> {

    @Override
    protected String doInBackground(HttpExecuteParam... params) {
        // Each param is handled in turn. The returned string is the same whatever happens, so
        // results reach callers only through the callbacks.
        for (HttpExecuteParam param : params) {
            doHttp(param);
        }
        return "SUCCESS";
    }

    private void doHttp(HttpExecuteParam param) {

        HttpURLConnection httpConn = null;
        OutputStream out = null;
        String successResult = null;
        // Any method other than exactly "POST" is sent with the connection's default method and no
        // body.
        boolean isPost = "POST".equals(param.getMethod());
        int maxTimes = param.getRetryTimes();
        // Attempts are counted from zero: with 3, attempts 0, 1 and 2 are made. With 0 or less,
        // the loop never runs and neither callback is called.
        for (int connectTimes = 0; connectTimes < maxTimes; connectTimes++) {
            SGLog.i("HttpExecuteTask--->connectTimes:" + connectTimes);
            try {
                URL url = new URL(param.getUrl());
                // handleSSL sets a static default on HttpsURLConnection, so it affects every later
                // HTTPS connection in the process that does not set its own factory. Apart from
                // that call, both branches configure the connection the same way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                    handleSSL();

                    httpConn = (HttpURLConnection) url.openConnection();
                    /**
                     * 设置连接超时
                     */
                    httpConn.setConnectTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);
                    httpConn.setReadTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);
                } else {
                    httpConn = (HttpURLConnection) url.openConnection();
                    /**
                     * 设置连接超时
                     */
                    httpConn.setConnectTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);
                    httpConn.setReadTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);
                }

                httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                //设置不使用Cache
                httpConn.setUseCaches(false);

                // Request properties and the method have to be set before connect(). Setting them
                // afterwards throws IllegalStateException.
                if (isPost) {
                    // Counts the same bytes that getBytes() writes below.
                    httpConn.setRequestProperty("Content-Length", String.valueOf(param.getBody().getBytes().length));
                    httpConn.setRequestMethod("POST");
                    httpConn.setDoInput(true);  //设置可输入
                    httpConn.setDoOutput(true);
                    httpConn.setInstanceFollowRedirects(true);  //设置可重定向
                }
                httpConn.connect();

                // getBytes() uses the platform default charset both here and in the Content-Length
                // count, so the header matches the bytes written.
                if (isPost) {
                    out = httpConn.getOutputStream();
                    out.write(param.getBody().getBytes());
                    out.flush();
                }

                int respCode = httpConn.getResponseCode();

                // Only exactly 200 counts as success. Other 2xx codes such as 204 go through the
                // failure path.
                if (respCode == 200) {
                    InputStream inStream = httpConn.getInputStream();
                    String result = dealResponseResult(inStream);
                    // dealResponseResult returns null when reading fails. Throwing turns that into
                    // a failed attempt, handled by the catch below.
                    if (result == null) {
                        throw new IOException("read response failed");
                    }
                    SGLog.i("url=" + url + ", result=" + result);
                    successResult = result;
                    break;
                } else {
                    // The status is reported only on the final attempt. With maxTimes 3, a 500 on
                    // attempts 0 and 1 is silent, and a 500 on attempt 2 calls onHttpError(500).
                    if (connectTimes >= maxTimes - 1) {
                        param.getCallback().onHttpError(respCode);
                    }
                    continue;
                }

            } catch (Throwable e) {
                SGLog.e("execute http error,url:" + param.getUrl(), e);
                // Throwable is caught, so runtime errors such as a malformed URL also count as a
                // failed attempt. On the last attempt they are reported with the fixed code -404.
                if (connectTimes >= maxTimes - 1) {
                    param.getCallback().onHttpError(-404);
                }
            } finally {
                // Also runs on the break above, so the connection is closed before
                // onHttpResponse is called.
                IOUtils.closeOutputStream(out);

                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
        }
        // Both callbacks run on the AsyncTask worker thread, not the main thread.
        if (successResult != null) {
            param.getCallback().onHttpResponse(successResult);
        }
    }

    /**
     * Reads the stream line by line using the platform default charset and joins the lines with no
     * separator, so "a\nb" becomes "ab". Returns null if a read fails. The reader is closed in
     * both cases.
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

    // On API 16-20 installs a custom default socket factory for HTTPS connections
    private static void handleSSL() {
        try {
            SSLContext sslContext = null;
            // This repeats the caller's version check, so the method changes nothing on other API
            // levels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                // Builds a trust manager factory from the system key store (a null KeyStore) and
                // passes its first manager, cast to X509TrustManager, to the SSL constructor. The
                // factory that results is installed as the process-wide default.
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                X509TrustManager xtm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                sslContext = SSLContext.getInstance("TLSv1");
                sslContext.init(null, null, null);
                SSLSocketFactory socketFactory = new SSL(xtm);
                HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
            }
        } catch (NoSuchAlgorithmException e) {
            // Failures are only printed, and the request then goes ahead with whatever default
            // factory was already in place.
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
