/*
 * Bundles workers into one unit that runs between a start step and a finish step, both made by
 * Builder. build links start to each worker and each worker to finish through addDependency. It
 * also gives every worker one shared TaskTracer and hooks each worker's finish to the task
 * callback's onNamedEvent. Running the group only starts the start step. The group's finish
 * listeners attach to the finish step, so they fire once that step has run.
 */
package com.velberia.shiyou.melvotor.launcher;

import android.app.Activity;

import com.velberia.shiyou.melvotor.launcher.task.Worker;

import java.util.ArrayList;
import java.util.List;

import app.callback.CountCallback;
import app.callback.TaskCallback;
import melvotor.sdk.internal.core.launch.TaskTracer;
import sdk.ads.mediation.task.pool.creator.WorkerCache;
import sdk.ads.mediation.task.pool.creator.WorkerCreator;

/**
 * Workers that run between a start step and a finish step: the start step (on the main thread)
 * tells onStart, then every worker runs, each telling onNamedEvent when done, and once all are
 * done the finish step tells onFinish, the times, and the group's finish listeners.
 */
public class WorkerGroup extends Worker {
    public final Worker startWorker;
    public final Worker finishWorker;

    WorkerGroup(String name, Worker startWorker, Worker finishWorker) {
        super(name);
        this.startWorker = startWorker;
        this.finishWorker = finishWorker;
    }

    @Override
    public void doWork() {
        // Only the start step is started here. Reaching the workers and the finish step is left to
        // the dependency links made in build.
        startWorker.start();
    }

    /** The group counts as finished when its finish step has run. */
    @Override
    public void addFinishListener(FinishListener listener) {
        finishWorker.addFinishListener(listener);
    }

    public static class Builder {
        public WorkerCache cache;
        public List<Worker> workers = new ArrayList<>();
        public String name = "";
        public TaskCallback taskCallback;
        public CountCallback countCallback;

        public Builder setCreator(WorkerCreator creator) {
            // Each call makes a fresh cache, so set the creator before addWorker, which reads
            // cache. Workers added under an earlier creator stay in the list.
            cache = new WorkerCache(creator);
            return this;
        }

        /** workerKey names the worker class; adId is the unit it loads. */
        public Builder addWorker(Activity activity, String workerKey, String adId) {
            // Throws a NullPointerException if setCreator was never called, since cache is still
            // null.
            workers.add(cache.getOrCreateWorker(workerKey, activity, adId));
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setTaskCallback(TaskCallback taskCallback) {
            this.taskCallback = taskCallback;
            return this;
        }

        public Builder setCountCallback(CountCallback countCallback) {
            this.countCallback = countCallback;
            return this;
        }

        public WorkerGroup build() {
            final TaskTracer groupTracer = new TaskTracer();
            // Copied now, so builder changes made after build do not reach the steps.
            final TaskCallback callback = taskCallback;
            final CountCallback counter = countCallback;
            Worker start = new Worker(name + " start", true) {
                @Override
                public void doWork() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            };
            Worker finish = new Worker(name + " finish", true) {
                @Override
                public void doWork() {
                    if (callback != null) {
                        callback.onFinish();
                    }
                    if (counter != null) {
                        // The per-name durations and the total elapsed time both come from the one
                        // tracer that every worker was given.
                        counter.onCountMap(groupTracer.getDurations());
                        counter.onCount(groupTracer.elapsed());
                    }
                }
            };
            for (Worker worker : workers) {
                // One shared tracer means the finish step's counts cover every worker in the
                // group.
                worker.setTracer(groupTracer);
                start.addDependency(worker);
                worker.addDependency(finish);
                worker.addFinishListener(new FinishListener() {
                    @Override
                    public void onFinished(String workerName) {
                        if (callback != null) {
                            callback.onNamedEvent(workerName);
                        }
                    }
                });
            }
            if (workers.isEmpty()) {
                // Without workers nothing would link start to finish, so the two are linked
                // directly.
                start.addDependency(finish);
            }
            return new WorkerGroup(name, start, finish);
        }
    }
}
