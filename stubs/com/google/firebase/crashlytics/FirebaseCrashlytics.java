// Stand-in for Firebase Crashlytics (the Firebase SDK can't be had here): log lines are kept, the
// last ones first to go, as the SDK keeps them for the next crash report.
package com.google.firebase.crashlytics;

import java.util.ArrayDeque;
import java.util.Deque;

public class FirebaseCrashlytics {
    private static final int MAX_LINES = 64;
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private final Deque<String> lines = new ArrayDeque<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        synchronized (lines) {
            if (lines.size() == MAX_LINES) {
                lines.removeFirst();
            }
            lines.addLast(String.valueOf(message));
        }
    }
}
