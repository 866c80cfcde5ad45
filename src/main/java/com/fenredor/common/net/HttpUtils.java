/*
 * Entry points that encode a parameter map or a JSON object and wrap it, with the URL, callback
 * and attempt count, in an HttpExecuteParam. Each call then starts a new background task for that
 * param. GET puts the encoded parameters in the URL. The POST variants send them as the body, run
 * by the plain, HTTPS or JSON task.
 */
package com.fenredor.common.net;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {

    /**
     * 异步建立socket超时间15秒
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 15000;

    public static void executeHttpGet(String urlStr, Map<String, Object> params, IHttpExecuteCallback callback) {
        executeHttpGet(urlStr, 1, params, callback);
    }

    public static void executeHttpGet(String urlStr, int retryTimes, Map<String, Object> params, IHttpExecuteCallback callback) {
        String method = "GET";
        String requestData = getRequestData(method, params, "UTF-8");
        HttpExecuteParam param = new HttpExecuteParam(method, urlStr + requestData, null, callback, retryTimes);
        HttpExecuteTask httpExecuteTask = new HttpExecuteTask();
        httpExecuteTask.execute(param);
    }

    /**
     * Three attempts by default, while the GET and HTTPS overloads default to one.
     */
    public static void executeHttpPost(String urlStr, Map<String, Object> params, IHttpExecuteCallback callback) {
        executeHttpPost(urlStr, 3, params, callback);
    }

    public static void executeHttpsPost(String urlStr, Map<String, Object> params, IHttpExecuteCallback callback) {
        executeHttpsPost(urlStr, 1, params, callback);
    }

    public static void executeHttpPost(String urlStr, int retryTimes, Map<String, Object> params, IHttpExecuteCallback callback) {
        String method = "POST";
        String requestData = getRequestData(method, params, "UTF-8");
        HttpExecuteParam param = new HttpExecuteParam(method, urlStr, requestData, callback, retryTimes);
        HttpExecuteTask httpExecuteTask = new HttpExecuteTask();
        httpExecuteTask.execute(param);
    }

    /**
     * Builds the same body as executeHttpPost but runs HttpsExecuteTask. That task casts to
     * HttpsURLConnection, so an http URL fails every attempt and ends in onHttpError(-404).
     */
    public static void executeHttpsPost(String urlStr, int retryTimes, Map<String, Object> params, IHttpExecuteCallback callback) {
        String method = "POST";
        String requestData = getRequestData(method, params, "UTF-8");
        HttpExecuteParam param = new HttpExecuteParam(method, urlStr, requestData, callback, retryTimes);
        HttpsExecuteTask httpsExecuteTask = new HttpsExecuteTask();
        httpsExecuteTask.execute(param);

    }

    /**
     * The JSON text is sent as it is. toString() is called here on the caller's thread, so obj
     * must not be null.
     */
    public static void executeHttpsPostJson(String urlStr, int retryTimes, JSONObject obj, IHttpExecuteCallback callback) {
        String method = "POST";
        String requestData = obj.toString();
        HttpExecuteParam param = new HttpExecuteParam(method, urlStr, requestData, callback, retryTimes);
        HttpsJsonExecuteTask httpsExecuteTask = new HttpsJsonExecuteTask();
        httpsExecuteTask.execute(param);
    }

    /**
     * Builds "k=v" pairs with values URL-encoded and keys left unchanged; a null value gives an
     * empty value. For GET the first pair gets '?', while for POST every pair, the first included,
     * gets '&'. {a=1, b="x y"} gives "?a=1&b=x+y" for GET and "&a=1&b=x+y" for POST. Pairs follow
     * the map's iteration order.
     */
    private static String getRequestData(String method, Map<String, Object> params, String encodeType) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String value = "";
                if (entry.getValue() != null) {
                    // A non-String value is sent as its String.valueOf form. A null map yields "".
                    value = URLEncoder.encode(String.valueOf(entry.getValue()), encodeType);
                }
                if (index == 0 && method.equals("GET")) {
                    stringBuffer.append("?");
                } else {
                    stringBuffer.append("&");
                }
                stringBuffer.append(entry.getKey()).append("=").append(value);
                index++;
            }
        } catch (Exception e) {
            // If an exception is thrown part way through, the pairs built so far are returned.
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

}
