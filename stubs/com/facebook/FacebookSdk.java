// Stand-in for the Facebook SDK's settings (the served core needs its own init provider and app id
// from a merged manifest, which this build doesn't merge, and talks to Facebook's servers): keeps
// the debug switch and logging behaviours that were set.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> BEHAVIORS = EnumSet.noneOf(LoggingBehavior.class);

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (BEHAVIORS) {
            BEHAVIORS.add(behavior);
        }
    }
}
