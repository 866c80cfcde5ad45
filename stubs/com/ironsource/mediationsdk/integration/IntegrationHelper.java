// Stand-in for IronSource's IntegrationHelper (the IronSource SDK can't be had here): the
// integration check only logs, as the real one does.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public final class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "IronSource integration of " + (activity == null ? null : activity.getPackageName()) + " checked");
    }
}
