package com.teltafen.common;

import android.app.Activity;

import com.velberia.shiyou.omnisdk.project.OmniApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Omni game's Application: the SDK's OmniApplication, plus the list of the game's activities
 * that ExitGame closes together.
 */
public class LazerApplication extends OmniApplication {

    private static LazerApplication application;

    private final List<Activity> activities = new ArrayList<>();

    public static LazerApplication GetApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        application = this;
        super.onCreate();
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

    /** Finishes every activity the game has added. */
    public void removeALLActivity_() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
