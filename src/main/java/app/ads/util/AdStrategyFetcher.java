/*
 * Downloads an ad strategy over HTTP with OkHttp and passes the JSON "data" field, as a string, to
 * the listener's info callback. Requests go through a retry interceptor that repeats
 * non-successful responses. Transport failures are logged to the analytics logger and reported
 * through error. A body with no usable "data", or a status still failing after retries, is also
 * reported through error. All outcomes arrive asynchronously on OkHttp's callback thread, never on
 * the caller's thread.
 */
package app.ads.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import melvotor.sdk.MelvotorLog;
import melvotor.sdk.AnalyticsLogger;
import sdk.ads.mediation.task.pool.creator.TaskLogger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdStrategyFetcher {

    public static void fetch(String url, final TaskLogger listener) {
        // A new client and interceptor are built on each call, so the interceptor's retry counter
        // starts at zero for every fetch.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RetryInterceptor(3)) // 重试次数为3
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AnalyticsLogger.getInstance().logMessage(e.getMessage());
                if (listener != null) {
                    listener.error("fail reason: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response that stays unsuccessful after retries is closed and reported as an
                // error.
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    JSONObject object;
                    try {
                        // A malformed body is caught here and then handled the same way as a body
                        // without "data".
                        object = JSON.parseObject(res);
                    } catch (RuntimeException e) {
                        object = null;
                    }
                    String data = "";
                    // For example, the body {"data":{"a":1}} gives info the string {"a":1}, while
                    // {"data":null} or {} leads to the "data is null" error.
                    if (object != null && object.get("data") != null) {
                        data = object.get("data").toString();

                        MelvotorLog.debug(res);
                        if (listener != null) {
                            listener.info(data);
                        }
                    } else {
                        if (listener != null) {
                            listener.error("fail reason: data is null");
                        }
                    }
                } else {
                    response.close();
                    if (listener != null) {
                        listener.error("fail reason: " + response.code());
                    }
                }
            }
        });
    }

    /**
     * The retry counter is an instance field that is never reset, so the budget is shared by every
     * request through one interceptor. With 3 retries, one request makes at most 4 attempts. Only
     * non-2xx responses are retried; an IOException from proceed propagates at once.
     */
    public static class RetryInterceptor implements Interceptor {
        public int maxRetries;
        public int retryCount = 0;

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            while (!response.isSuccessful() && retryCount < maxRetries) {
                retryCount++;
                // Each failed response is closed before the next attempt so its connection is
                // released.
                response.close();
                response = chain.proceed(request);
            }

            return response;
        }
    }
}
