/*
 * Contract for keeping a set of network state listeners and forwarding each change to them.
 */
package app.network.listener;

import android.content.Context;

import com.adsdk.base.core.app.NetState;

public interface NetStateRegistry {
    void register(NetStateListener listener);
    void unregister(NetStateListener listener);
    void onNetStateChanged(NetState netState, Context context);
    void clear();
}
