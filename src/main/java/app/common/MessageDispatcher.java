/*
 * Maps four ad type names to integer ids and uses those ids as message codes on one handler bound
 * to the main thread. Callers schedule a timeout for an ad type with sendDelayedMessage. When it
 * fires, the handler turns the id back into its name, passes that name to AdLauncher's
 * removeAdRequest, and clears any other pending messages with the same code. Runnables given to
 * postTask and postTaskDelayed run on the main thread through the same handler.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.launcher.AdLauncher;

public class MessageDispatcher {
    public static final int INTERSTITIAL = 0;
    public static final int REWARD = 1;
    public static final int BANNER = 2;
    public static final int NATIVE = 3;
    public static Handler handler;
    public static Map<String, Integer> typeIds;

    static {
        typeIds = new ConcurrentHashMap<>();
        typeIds.put("interstitial", INTERSTITIAL);
        typeIds.put("reward", REWARD);
        typeIds.put("banner", BANNER);
        typeIds.put("native", NATIVE);

        // A delayed message for an ad type removes that type's pending request
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Message codes that match none of the four ids are ignored.
                if (typeName(msg.what) != null) {
                    AdLauncher.getInstance().removeAdRequest(typeName(msg.what));
                    // Removing the other queued messages with this code stops a second timeout for
                    // the same type from firing again.
                    cancelMessage(typeName(msg.what));
                }
            }
        };
    }

    public static String typeName(int id) {
        return findTypeName(id);
    }

    /**
     * Scans the entries for the matching value; the ids are distinct, so at most one matches. For
     * example, 2 returns "banner".
     */
    public static String findTypeName(int id) {
        for (Map.Entry<String, Integer> entry : typeIds.entrySet()) {
            if (id == entry.getValue()) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static void postTask(Runnable r) {
        handler.post(r);
    }

    public static void postTaskDelayed(Runnable r, long interval) {
        handler.postDelayed(r, interval);
    }

    /**
     * The type must be one of the four registered names. Otherwise get returns null, and unboxing
     * it to int throws NullPointerException; cancelMessage behaves the same way.
     */
    public static void sendDelayedMessage(String type, long interval) {
        handler.sendEmptyMessageDelayed(typeIds.get(type), interval);
    }

    public static void cancelMessage(String type) {
        handler.removeMessages(typeIds.get(type));
    }

}
