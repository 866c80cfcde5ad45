/*
 * A process-wide queue of worker groups that are started together on demand. Groups added before
 * start wait in FIFO order, and start polls each one off the queue and starts it. A group added
 * after start waits for the next start call. Both methods lock the same instance, so an add cannot
 * interleave with a drain.
 */
package app.launcher;

import android.content.Context;

import com.velberia.shiyou.melvotor.launcher.WorkerGroup;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Holds worker groups until start, which starts each waiting group once, in the order added.
 */
public class WorkerGroupScheduler {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    public static volatile WorkerGroupScheduler instance;

    public Context context;
    public Queue<WorkerGroup> waiting = new ArrayDeque<>();

    public WorkerGroupScheduler(Context context) {
        // Keeps only the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static WorkerGroupScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (WorkerGroupScheduler.class) {
                if (instance == null) {
                    instance = new WorkerGroupScheduler(context);
                }
            }
        }
        return instance;
    }

    public synchronized void addWorkerGroup(WorkerGroup group) {
        waiting.add(group);
    }

    public synchronized void start() {
        WorkerGroup group;
        // poll removes each group as it is started, so a group added once is started at most once.
        while ((group = waiting.poll()) != null) {
            group.start();
        }
    }
}
