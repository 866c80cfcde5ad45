/*
 * Holds process-wide, mutable static settings for background work: a stored Context, an enabled
 * flag, a task limit and a lazily built thread factory and executor. getExecutor builds its pool
 * on first use from corePoolSize and getThreadFactory. So setCorePoolSize and setThreadFactory
 * only affect the pool if called before the first getExecutor, unless setExecutor later replaces
 * it.
 */
package app.launcher;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolConfig {

    public static boolean initialized = false;

    public static Context context;

    public static boolean enabled = true;

    public static ThreadFactory threadFactory;

    public static ExecutorService executor;

    /**
     * Defaults to the number of processors the runtime reports, read once when the class loads.
     */
    public static int corePoolSize = Runtime.getRuntime().availableProcessors();

    public static int maxTasks = 400;

    /**
     * Stores the context and marks the config initialized; isDebug is not read here.
     */
    public static void init(Context ctx, boolean isDebug) {
        context = ctx;
        initialized = true;
    }

    public static Context getContext() {
        return context;
    }

    public static void setEnabled(boolean debug) {
        ThreadPoolConfig.enabled = debug;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setThreadFactory(ThreadFactory threadFactory) {
        ThreadPoolConfig.threadFactory = threadFactory;
    }

    public static ThreadFactory createDefaultThreadFactory() {
        return new ThreadFactory() {

            // Starts at 1 for each factory, so threads are named "Worker Thread #1", "#2" and so
            // on.
            public final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Worker Thread #" + mCount.getAndIncrement());
            }
        };
    }

    /**
     * Creates the default factory on the first call with none set, then keeps returning that same
     * instance.
     */
    public static ThreadFactory getThreadFactory() {
        if (ThreadPoolConfig.threadFactory == null) {
            ThreadPoolConfig.threadFactory = createDefaultThreadFactory();
        }
        return ThreadPoolConfig.threadFactory;
    }

    public static void setCorePoolSize(int corePoolSize) {
        ThreadPoolConfig.corePoolSize = corePoolSize;
    }

    public static ExecutorService createExecutor() {
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past corePoolSize; extra tasks wait in the queue.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                ThreadPoolConfig.getThreadFactory());
        // Lets even core threads end after 60 idle seconds, so an idle pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static void setExecutor(ExecutorService executor) {
        ThreadPoolConfig.executor = executor;
    }

    public static ExecutorService getExecutor() {
        if (ThreadPoolConfig.executor == null) {
            ThreadPoolConfig.executor = createExecutor();
        }
        return ThreadPoolConfig.executor;
    }

    public static void setMaxTasks(int maxTasks) {
        ThreadPoolConfig.maxTasks = maxTasks;
    }

    /**
     * Returns the stored limit, 400 unless setMaxTasks changed it.
     */
    public static int getMaxTasks() {
        return maxTasks;
    }
}
