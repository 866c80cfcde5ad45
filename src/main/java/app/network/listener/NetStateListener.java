/*
 * Callback interface receiving the new network state together with an Android context.
 */
package app.network.listener;

import android.content.Context;

import com.adsdk.base.core.app.NetState;

public interface NetStateListener {
    void onNetStateChanged(NetState netState, Context context);
}
