/*
 * Keeps registered listeners in an ArrayList and, on a state change, calls each one in
 * registration order with the same state and context.
 */
package app.network.receiver;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.adsdk.base.core.app.NetState;
import app.network.listener.NetStateListener;
import app.network.listener.NetStateRegistry;

public class NetStateDispatcher implements NetStateRegistry {
    /**
     * Duplicates are allowed; unregister removes only the first matching entry, so a listener
     * added twice stays registered once.
     */
    public List<NetStateListener> listeners = new ArrayList<>();

    @Override
    public void register(NetStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregister(NetStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onNetStateChanged(NetState netState, Context context) {
        for (NetStateListener listener : listeners) {
            listener.onNetStateChanged(netState, context);
        }
    }

    @Override
    public void clear() {
        listeners.clear();
    }

}
