package melvotor.sdk.internal.core.launch;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps how long each worker of a group ran, in the order they finished, and when the group
 * started.
 */
public class TaskTracer {
    public final long startTime = System.currentTimeMillis();
    public final Map<String, Long> durations = new LinkedHashMap<>();

    public synchronized void sendDelayedMessage(String workerName, long duration) {
        durations.put(workerName, duration);
    }

    public synchronized Map<String, Long> getDurations() {
        return new LinkedHashMap<>(durations);
    }

    public long elapsed() {
        return System.currentTimeMillis() - startTime;
    }
}
