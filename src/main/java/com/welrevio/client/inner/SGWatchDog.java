package com.welrevio.client.inner;

import com.welrevio.client.api.utils.SGLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * Times the SDK's application entry points and warns when one takes too long (it runs on the
 * main thread while the app starts).
 */
public class SGWatchDog {
    private static final long SLOW_MILLIS = 2000;
    private static final Map<SGAPI, Long> sStarts = new EnumMap<>(SGAPI.class);

    public enum SGAPI {
        SG_ApplicationAttachBaseContext,
        SG_ApplicationCreate,
        SG_ApplicationTerminate,
    }

    public static synchronized void onStart(SGAPI api) {
        sStarts.put(api, System.currentTimeMillis());
    }

    public static synchronized void onEnd(SGAPI api) {
        Long start = sStarts.remove(api);
        if (start == null) {
            return;
        }
        long spent = System.currentTimeMillis() - start;
        if (spent > SLOW_MILLIS) {
            SGLog.w(api + " took " + spent + " ms");
        } else {
            SGLog.d(api + " took " + spent + " ms");
        }
    }
}
