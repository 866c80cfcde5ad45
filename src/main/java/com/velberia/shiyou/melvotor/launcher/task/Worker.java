/*
 * Runs one startup step as a node in a dependency graph: addDependency links a task that must
 * wait, start schedules the work once, and completion cascades to the waiting tasks. start wraps
 * doWork in a Runnable that sets the thread priority, moves state from WAITING to RUNNING to
 * FINISHED, reports the elapsed time to an optional tracer, then calls notifyFinished and reset.
 * notifyFinished calls onDependencyFinished on each dependent, which drops this task from that
 * dependent's pending set and starts it once the set is empty. Because state never returns to
 * IDLE, each instance can be started only once.
 */
package com.velberia.shiyou.melvotor.launcher.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import melvotor.sdk.internal.core.launch.TaskTracer;
import app.launcher.ThreadPoolConfig;
import app.common.ProcessUtils;

/** 
 * Desc: 启动任务   
*/
public abstract class Worker {
    /**
     * start accepts only STATE_IDLE, then the task moves to WAITING while queued, RUNNING during
     * doWork and FINISHED after it.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_WAITING = 3;

    /**
     * Shared by every instance: the pool runs tasks whose finished flag is false, and the
     * main-looper handler runs the others.
     */
    public static ExecutorService executor = ThreadPoolConfig.getExecutor();
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Chooses the thread in start: true posts the work to the main looper, false hands it to the
     * executor.
     */
    public boolean finished;

    public String name;
    /**
     * Volatile because the Runnable writes it on the thread running the work, while isRunning or
     * isFinished may read it from other threads.
     */
    public volatile int state;
    public int duration;

    public Runnable runnable;

    public int priority = DEFAULT_PRIORITY;

    public List<FinishListener> finishListeners = new ArrayList<>();

    /**
     * Tasks that wait for this one; notifyFinished wakes each of them.
     */
    public List<Worker> dependents = new ArrayList<>();
    /**
     * Tasks this one still waits for; onDependencyFinished starts this task when the set becomes
     * empty.
     */
    public Set<Worker> pendingDependencies = new HashSet<>();
    public TaskTracer tracer;

    public static final int DEFAULT_PRIORITY = 0;

    public Worker(String name) {
        this(name, DEFAULT_PRIORITY);
    }

    public Worker(String name, int priority) {
        this.duration = 0;
        this.state = STATE_IDLE;
        this.name = name;
        this.priority = priority;
    }

    public Worker(String name, boolean finished) {
        this.duration = 0;
        this.state = STATE_IDLE;
        this.name = name;
        this.finished = finished;
    }

    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    public boolean isFinished() {
        return state == STATE_FINISHED;
    }

    public int getState() {
        return state;
    }

    public int getDuration() {
        return duration;
    }

    public void reset() {
        dependents.clear();
        finishListeners.clear();
    }

    /**
     * Makes the argument wait for this task, not the reverse: the argument records this task as
     * pending, and this task lists the argument as a dependent. For example, a.addDependency(b)
     * means b starts only after a finishes.
     */
    public void addDependency(Worker worker) {
        if (worker == this) {
            throw new RuntimeException("A task should not after itself.");
        }
        worker.addPendingDependency(this);
        dependents.add(worker);
    }

    public void addPendingDependency(Worker worker) {
        pendingDependencies.add(worker);
    }

    public void removeDependency(Worker worker) {
        pendingDependencies.remove(worker);
    }

    /**
     * Synchronized so that two dependencies finishing at once cannot both see an empty set and
     * start this task twice. A task with no pending dependencies ignores the call, so it must be
     * started directly.
     */
    public synchronized void onDependencyFinished(Worker dependency) {
        if (pendingDependencies.isEmpty()) {
            return;
        }
        pendingDependencies.remove(dependency);
        if (pendingDependencies.isEmpty()) {
            start();
        }
    }

    /**
     * Throws when called a second time or reached twice through the graph, because the first call
     * leaves state non-IDLE. The Runnable is built once and kept.
     */
    public synchronized void start() {
        if (state != STATE_IDLE) {
            throw new RuntimeException("You try to run task " + name + " twice, is there a circular dependency?");
        }
        setState(STATE_WAITING);
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(getPriority(Worker.this));
                    long start = System.currentTimeMillis();
                    setStateOf(Worker.this, STATE_RUNNING);
                    doWork();
                    setStateOf(Worker.this, STATE_FINISHED);
                    long end = System.currentTimeMillis();
                    reportDuration(end - start);
                    notifyFinished();
                    reset();
                }
            };
        }
        if (finished) {
            mainHandler.post(runnable);
        } else {
            executor.execute(runnable);
        }
    }

    public static int getPriority(Worker worker) {
        return worker.priority;
    }

    public static void setStateOf(Worker worker, int state) {
        worker.setState(state);
    }

    public void reportDuration(long duration) {
        if (tracer != null) {
            tracer.sendDelayedMessage(name, duration);
        }
    }

    public void notifyFinished() {
        if (!dependents.isEmpty()) {
            // workers refers to the same list as dependents, not a copy.
            List<Worker> workers = dependents;
            ProcessUtils.sortWorkers(workers);
            Iterator<Worker> iterator = workers.iterator();
            while (iterator.hasNext()) {
                Worker dependent = iterator.next();
                dependent.onDependencyFinished(this);
            }
        }

        if (!finishListeners.isEmpty()) {
            Iterator<FinishListener> iterator = finishListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onFinished(name);
            }
            // Cleared so that each listener fires only once per run; reset later clears both lists
            // again.
            finishListeners.clear();
        }
    }

    public abstract void doWork();

    public void setName(String name) {
        this.name = name;
    }

    public void addFinishListener(FinishListener listener) {
        // A listener already registered (by equals) is not added again.
        if (!finishListeners.contains(listener)) {
            finishListeners.add(listener);
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private void setState(int state) {
        this.state = state;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTracer(TaskTracer tracer) {
        this.tracer = tracer;
    }

    public interface FinishListener {
        void onFinished(String workerName);
    }
}
