/*
 * Tests HttpUtils.executeHttpPost against StandInServer routes. Result turns the asynchronous
 * callback into a future the test waits on: a reply completes it with the body, while an error
 * records the status and completes it with null.
 */
package com.fenredor.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    static class Result implements IHttpExecuteCallback {
        final CompletableFuture<String> reply = new CompletableFuture<>();
        /**
         * volatile because the callback can run on a thread other than the test thread that reads
         * it after get.
         */
        volatile Integer error;

        @Override
        public void onHttpResponse(String httpRes) {
            reply.complete(httpRes);
        }

        @Override
        public void onHttpError(int httpResCode) {
            error = httpResCode;
            reply.complete(null);
        }
    }

    @Test
    public void postsTheFormAndHandsTheReplyToItsCallback() throws Exception {
        StandInServer server = StandInServer.start();
        // The route echoes both form values back as json, so the assert shows that the space and
        // the ampersand in "a b&c" survive form encoding.
        server.route("/test/echo", r -> StandInServer.Response.json("{\"name\":\"" + r.param("name") + "\",\"n\":\"" + r.param("n") + "\"}"));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "a b&c");
        params.put("n", "3");
        Result result = new Result();

        HttpUtils.executeHttpPost(StandInServer.BASE_URL + "/test/echo", params, result);

        assertEquals("{\"name\":\"a b&c\",\"n\":\"3\"}", result.reply.get(20, TimeUnit.SECONDS));
        assertNull(result.error);
    }

    @Test
    public void retriesAFailedPostAndReportsTheLastStatus() throws Exception {
        StandInServer server = StandInServer.start();
        server.route("/test/fail", r -> StandInServer.Response.status(503, "busy"));
        // Counts earlier hits on the route, so that only this call's attempts are measured.
        int before = server.received("/test/fail").size();
        Result result = new Result();

        HttpUtils.executeHttpPost(StandInServer.BASE_URL + "/test/fail", new LinkedHashMap<>(), result);

        assertNull(result.reply.get(30, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(503), result.error);
        // One call makes three requests reach the server, and only the last 503 status is
        // reported, with a null reply.
        assertEquals(3, server.received("/test/fail").size() - before);
    }
}
