/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as one string.
 * httpPost and httpPut share the same headers, timeout handling and body writing, and differ only
 * in the request method. httpGet sends a bare request with the connection's default settings. All
 * three read the body only when the status is 200 and throw a RuntimeException for any other
 * status. Each closes its streams and disconnects in finally, so nothing stays open after a return
 * or a throw.
 */
package com.fenredor.common.report;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * paramBytes is written unchanged as the request body. timeout is in milliseconds and bounds
     * connecting and each read separately, so a call with 30000 can last longer than 30 s in
     * total.
     */
    public static String httpPost(byte[] paramBytes, String urlStr, int timeout) throws IOException {
        URL url;
        HttpURLConnection connection = null;
        OutputStream paramStream = null;
        InputStreamReader responseStream = null;
        try {
            url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Asking the server to close the socket matches the disconnect in finally, so each
            // call uses a fresh connection.
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            // setDoOutput(true) has to be set before getOutputStream, which otherwise throws.
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            paramStream = connection.getOutputStream();
            paramStream.write(paramBytes);
            paramStream.flush();
            // getResponseCode finishes sending the request and reads the status. Only exactly 200
            // counts as success, so 201 or 204 also end in the exception below.
            if (connection.getResponseCode() == 200) {
                StringBuffer sb = new StringBuffer();
                // No charset is given, so the body is decoded with the platform default charset,
                // unlike httpGet which forces UTF-8.
                responseStream = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(responseStream);
                String tempStr;
                // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                while ((tempStr = bufferedReader.readLine())!=null){
                    sb.append(tempStr);
                }
                return sb.toString();
            }else{
                // This is unchecked rather than an IOException, so callers that catch only
                // IOException will not see it. MessageSender catches Exception and handles both.
                throw new RuntimeException("HttpUrLConnection.responseCode = "
                        + connection.getResponseCode());
            }
        } finally {
            // Each resource is null only if the step that creates it was never reached, so these
            // checks keep cleanup working after an early failure.
            if (responseStream!= null) {
                responseStream.close();
            }
            if (paramStream != null) {
                paramStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Mirrors httpPost line for line except for the PUT method, so a header or reading change must
     * be made in both.
     */
    public static String httpPut(byte[] paramBytes, String urlStr, int timeout) throws IOException {
        URL url;
        HttpURLConnection connection = null;
        OutputStream paramStream = null;
        InputStreamReader responseStream = null;
        try {
            url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setUseCaches(false);
            connection.setRequestMethod("PUT");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            paramStream = connection.getOutputStream();
            paramStream.write(paramBytes);
            paramStream.flush();
            if (connection.getResponseCode() == 200) {
                StringBuffer sb = new StringBuffer();
                responseStream = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(responseStream);
                String tempStr;
                while ((tempStr = bufferedReader.readLine())!=null){
                    sb.append(tempStr);
                }
                return sb.toString();
            }else{
                throw new RuntimeException("HttpUrLConnection.responseCode = "
                        + connection.getResponseCode());
            }
        } finally {
            if (responseStream!= null) {
                responseStream.close();
            }
            if (paramStream != null) {
                paramStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * No timeouts are set, so the call can wait as long as the connection defaults allow. The body
     * is decoded as UTF-8.
     */
    public static String httpGet(String url) throws IOException {
        BufferedReader reader = null;
        // The connection is opened before the try, so a malformed URL throws without reaching
        // finally, and connection is never null inside finally.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } else {
                throw new RuntimeException("HttpUrLConnection.responseCode = "
                        + connection.getResponseCode());
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
