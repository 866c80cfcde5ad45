// Stand-in for Firebase Analytics (not served): one instance per process that keeps each logged
// event with its parameters, so a run or a test can see what was reported.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<String> events = new ArrayList<>();

    public static final class Event {
        public static final String JOIN_GROUP = "join_group";
        public static final String SELECT_CONTENT = "select_content";
        public static final String LEVEL_UP = "level_up";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String TUTORIAL_BEGIN = "tutorial_begin";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }

    public static final class Param {
        public static final String CHARACTER = "character";
        public static final String LEVEL = "level";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name);
        if (params != null) {
            for (String key : new java.util.TreeSet<>(params.keySet())) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        synchronized (events) {
            events.add(line.toString());
        }
    }

    /** The events logged so far, each "name key=value …". */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
