// Stand-in for Firebase Analytics (the Firebase SDK can't be had here): each logged event is kept
// in order with its parameters, as the SDK queues them for upload.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<String> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(name + " " + params);
        }
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
