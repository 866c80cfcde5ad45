// Stand-in for the Unity engine's host activity (the engine is not rebuilt): a plain Activity
// that keeps the current activity where the engine keeps it.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
