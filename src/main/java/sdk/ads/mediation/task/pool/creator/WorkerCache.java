/*
 * Keeps one worker per key for each cache instance and asks its WorkerCreator for a worker only on
 * a miss. Both lookups are synchronized on the cache, so concurrent callers get the same stored
 * worker.
 */
package sdk.ads.mediation.task.pool.creator;

import android.app.Activity;

import com.velberia.shiyou.melvotor.launcher.task.Worker;

import java.util.HashMap;
import java.util.Map;

public final class WorkerCache {

    // Workers already created, by worker key
    public Map<String, Worker> workers = new HashMap<>();

    public WorkerCreator creator;


    public WorkerCache(WorkerCreator creator) {
        this.creator = creator;
    }

    /**
     * A hit returns the stored worker even if activity and adUnitKey differ from the first call's.
     */
    public synchronized Worker getOrCreateWorker(String workerKey, Activity activity, String adUnitKey) {

        Worker worker = workers.get(workerKey);
        if (worker != null) {
            return worker;
        }
        worker = creator.createWorker(workerKey, activity , adUnitKey);
        if (worker == null) {
            // A null from the creator becomes an exception, so callers never receive null.
            throw new IllegalArgumentException("Create task fail, there is no task corresponding to the task name. Make sure you have create a task instance in TaskCreator.");
        }
        this.workers.put(workerKey, worker);
        return worker;
    }

    public synchronized Worker getWorker(String workerKey) {
        Worker worker = workers.get(workerKey);
        if (worker != null) {
            return worker;
        }
        // Creates on a miss with null activity and ad unit key; only the first call for a key
        // decides these arguments.
        worker = creator.createWorker(workerKey, null , null);
        if (worker == null) {
            throw new IllegalArgumentException("Create task fail, there is no task corresponding to the task name. Make sure you have create a task instance in TaskCreator.");
        }
        this.workers.put(workerKey, worker);
        return worker;
    }
}
