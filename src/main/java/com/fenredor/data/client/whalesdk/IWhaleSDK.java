package com.fenredor.data.client.whalesdk;

import android.content.Context;

/**
 * The data SDK: set up once with a context, then told of device connects and custom events.
 */
public interface IWhaleSDK {
    void init(Context context);

    void onDeviceConnect();

    void onEvent(EventInfo eventInfo);
}
