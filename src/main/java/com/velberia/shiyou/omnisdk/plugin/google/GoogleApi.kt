/*
 * A process-wide singleton that runs Google sign-in and sign-out. Each login call creates a new
 * GoogleLoginProcess and keeps it, so onActivityResult forwards to the most recent one. A second
 * login replaces the earlier process. logout first checks for a last signed-in account and asks
 * the Google Sign-In client to sign out only if one exists. It reports the outcome through the
 * ResponseCallback.
 */
package com.velberia.shiyou.omnisdk.plugin.google

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback

/**
 * 模块：plugin, google
 * 功能：openapi
 */
internal class GoogleApi private constructor() {

    /**
     * Null until the first login, and after that only the latest process is held.
     */
    private var googleLoginProcess: GoogleLoginProcess? = null

    fun login(activity: Activity, callback: GoogleApiCallback<GoogleUserInfo>) {
        googleLoginProcess = GoogleLoginProcess(activity)
        googleLoginProcess?.execute(callback)
    }

    private fun isLoggedIn(activity: Activity): Boolean {
        return GoogleSignIn.getLastSignedInAccount(activity) != null
    }

    fun logout(activity: Activity, callback: ResponseCallback) {
        if (this.isLoggedIn(activity)) {
            // signOut runs asynchronously, so the callback fires later from the completion
            // listener, not before logout returns.
            GoogleSignIn.getClient(activity, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()).signOut().addOnCompleteListener(object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {
                    if (task.isSuccessful) {
                        callback.onSuccess()
                        LogUtils.debugI("GoogleAccountLogin", "sign out successfully")
                    } else {
                        // The task's exception is not forwarded. Every failure reads -1 and
                        // "failed".
                        callback.onFailure(-1 to "failed")
                    }
                }
            })
        } else {
            // With no signed-in account, success is reported immediately without calling the
            // sign-in client.
            callback.onSuccess()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that arrive before any login are ignored, because no process exists yet.
        googleLoginProcess?.onActivityResult(requestCode, resultCode, data)
    }

    // Lazily created singleton holder
    private object Holder {
        /**
         * Created once, when Holder is first touched, which happens on the first read of instance.
         */
        val singletonInstance = GoogleApi()
    }

    companion object {
        val instance: GoogleApi get() = Holder.singletonInstance
        /**
         * Java callers reach the same object as sharedInstance().
         */
        @JvmName("sharedInstance") fun getInstance() = instance
    }

}
