package sdk.ads.mediation.task.pool.creator;

import android.app.Activity;

import com.velberia.shiyou.melvotor.launcher.task.Worker;

/**
 * Implementations return null for an unknown key, and WorkerCache turns that into an exception.
 */
public interface WorkerCreator {

    /**
     * Create task corresponding to task key.
     *
     * @param workerKey task key
     * @param activity activity handed to the worker
     * @param adUnitKey
     * @return Worker
     */
    Worker createWorker(String workerKey, Activity activity, String adUnitKey);
}
