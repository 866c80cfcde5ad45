/*
 * Declares hooks matching Android Activity callbacks, each taking the Activity concerned, so one
 * implementation can follow events from several screens. The interface holds no state and sets no
 * call order itself.
 */
package com.velberia.shiyou.omnisdk.core.interfaces

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent

interface IActivityLifeCycle {

    fun onCreate(activity: Activity, savedInstanceState: Bundle?)

    fun onStart(activity: Activity)

    fun onRestart(activity: Activity)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun onStop(activity: Activity)

    fun onDestroy(activity: Activity)

    /**
     * data is nullable, as in Activity.onActivityResult, so implementations must accept a result
     * that arrives without an Intent.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)

    fun onNewIntent(activity: Activity, intent: Intent?)

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration)

    fun onBackPressed(activity: Activity)

    fun onSaveInstanceState(activity: Activity, outState: Bundle)

    fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle)

    /**
     * The only hook that returns a value; its Boolean follows Activity.onKeyDown's handled flag.
     */
    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray)

}
