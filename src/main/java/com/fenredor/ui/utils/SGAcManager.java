/*
 * Process-wide registry of live activities, created lazily through a holder class, that can finish
 * them all or finish them and then end the process.
 */
package com.fenredor.ui.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *Activity管理
 */
public class SGAcManager {

    /**
     * Kept in registration order and holding strong references until an activity is pruned or the
     * list is cleared.
     */
    private List<Activity> activityList= new LinkedList();

    private static class AcManagerHolder{
        private static SGAcManager INSTANCE = new SGAcManager();
    }

    private SGAcManager(){}

    public static SGAcManager getInstance(){
        return AcManagerHolder.INSTANCE;
    }

    public void addActivity(Activity activity){
        // Recorded activities that have since finished or been destroyed are dropped.
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity recorded = iterator.next();
            if (recorded.isFinishing() || recorded.isDestroyed()) {
                iterator.remove();
            }
        }
        // The incoming activity is recorded only while it is still alive; null is ignored.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activityList.add(activity);
        }
    }

    public void killActivity(){
        for (Activity activity : activityList){
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * Unlike killActivity, the list is not cleared, because System.exit(0) ends the process right
     * after the finish calls.
     */
    public void existApp(){
        for (Activity activity: activityList){
            activity.finish();
        }
        System.exit(0);
    }
}
