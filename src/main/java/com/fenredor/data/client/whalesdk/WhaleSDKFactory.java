package com.fenredor.data.client.whalesdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the one data SDK of the process. It keeps the events it is told of, in order, until
 * they are sent; sending is not part of it yet.
 */
public class WhaleSDKFactory {
    private static IWhaleSDK instance;

    public static synchronized IWhaleSDK instance() {
        if (instance == null) {
            instance = new WhaleSDK();
        }
        return instance;
    }

    static final class WhaleSDK implements IWhaleSDK {
        Context context;
        final List<EventInfo> pending = new ArrayList<>();

        @Override
        public void init(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void onDeviceConnect() {
            EventInfo info = new EventInfo();
            info.setEventId("device_connect");
            onEvent(info);
        }

        @Override
        public void onEvent(EventInfo eventInfo) {
            if (eventInfo == null) {
                return;
            }
            synchronized (pending) {
                pending.add(eventInfo);
            }
        }
    }
}
