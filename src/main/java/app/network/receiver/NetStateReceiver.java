/*
 * Listener that, once the network is available, logs the new state and asks the ad launcher to
 * refresh its prefetch.
 */
package app.network.receiver;

import android.content.Context;

import com.adsdk.base.core.app.NetState;
import com.adsdk.base.core.app.NetStateUtils;
import app.launcher.AdLauncher;
import melvotor.sdk.MelvotorLog;
import app.network.listener.NetStateListener;

public class NetStateReceiver implements NetStateListener {
    // The first notification is ignored
    public boolean skipFirst = true;

    @Override
    public void onNetStateChanged(NetState netState, Context context) {
        // The first call after construction is always dropped, whatever state it reports; later
        // calls go through.
        if (skipFirst) {
            skipFirst = false;
            return;
        }
        if (NetStateUtils.getInstance().isNetworkAvailable(context)) {
            MelvotorLog.debugWithArgs("[NetStateUtils->onNetWorkStateChange-> %s", netState.name());
            AdLauncher.getInstance().refreshPreFetch(true, "");
        }
    }
}
