/*
 * Declares hooks that mirror Android Activity callbacks, each also taking the Activity the event
 * came from, so one implementer can serve several Activities.
 */
package com.velberia.shiyou.omnisdk.api.interfaces

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent

interface IActivityLifeCycle {

    /**
     * Activity 的生命周期
     */
    fun onCreate(activity: Activity, savedInstanceState: Bundle?)
    fun onStart(activity: Activity)
    fun onResume(activity: Activity)
    fun onPause(activity: Activity)
    fun onStop(activity: Activity)
    fun onDestroy(activity: Activity)

    fun onSaveInstanceState(activity: Activity, outState: Bundle)
    fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle)
    fun onRestart(activity: Activity)

    /**
     * Activity 配置变更
     */
    fun onConfigurationChanged(activity: Activity, newConfig: Configuration)

    /**
     * data is nullable because the finished Activity may return no result Intent.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    /**
     * As in the Android permission callback, grantResults[i] holds the outcome for permissions[i].
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    /**
     * SingleTop 和 SingleTask 的相关模式
     */
    fun onNewIntent(activity: Activity, intent: Intent?)

    fun onBackPressed(activity: Activity)
    /**
     * The only member with a result, returning a Boolean in the shape of Activity.onKeyDown.
     */
    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean
}
