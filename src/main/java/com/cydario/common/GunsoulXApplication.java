package com.cydario.common;

import android.app.Activity;

import com.welrevio.client.api.SGApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The game's Application: the SDK's SGApplication, plus the list of the game's activities so that
 * ExitGame can close them all.
 */
public class GunsoulXApplication extends SGApplication {
    private static GunsoulXApplication sApplication;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        sApplication = this;
        super.onCreate();
    }

    public static GunsoulXApplication GetApplication() {
        return sApplication;
    }

    public void addActivity_(Activity activity) {
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity added = it.next();
            if (added.isFinishing() || added.isDestroyed()) {
                it.remove();
            }
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Finishes every registered activity that is still running, which closes the game.
     */
    public void removeALLActivity_() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
