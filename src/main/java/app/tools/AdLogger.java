package app.tools;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.adsdk.base.core.app.NetStateUtils;

import app.network.receiver.NetStateDispatcher;
import app.network.receiver.NetStateReceiver;

/**
 * Started once the first ads are preloaded: watches the device's connectivity and hands each
 * change to the net state listeners, so ads are fetched again when the network comes back.
 */
public class AdLogger {
    public static volatile AdLogger instance;

    public NetStateDispatcher dispatcher = new NetStateDispatcher();
    public BroadcastReceiver receiver;

    public static AdLogger getInstance() {
        if (instance == null) {
            synchronized (AdLogger.class) {
                if (instance == null) {
                    instance = new AdLogger();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Application application) {
        if (receiver != null) {
            return;
        }
        dispatcher.register(new NetStateReceiver());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatcher.onNetStateChanged(NetStateUtils.getInstance().getNetState(context), context);
            }
        };
        application.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
