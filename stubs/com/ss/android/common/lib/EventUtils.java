// Stand-in for ByteDance AppLog's event helper (not served): the events the game reports are
// recorded, so a run or a test can see what was reported.
package com.ss.android.common.lib;

import java.util.ArrayList;
import java.util.List;

public class EventUtils {
    private static final List<String> EVENTS = new ArrayList<>();

    /** A registration event: the method the player registered with and whether it worked. */
    public static void setRegister(String method, boolean success) {
        synchronized (EVENTS) {
            EVENTS.add("register " + method + " " + success);
        }
    }

    /** The events recorded so far. */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
