/*
 * Wraps the Facebook SDK so a caller gets either a logged-in user or the result of one social
 * action. execute logs in and then runs a Graph me request, answering through FacebookApiCallback.
 * doAction first reuses the current token if there is one. It then dispatches on PendingAction to
 * a me request, a friends request or a game-request dialog, answering through ResultCallback. The
 * login and the dialog both register on FacebookApi.instance.callbackManager. Failures map to
 * ResponseCode pairs chosen per action.
 */
package com.velberia.shiyou.omnisdk.plugin.facebook

import android.app.Activity
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.model.GameRequestContent
import com.facebook.share.widget.GameRequestDialog
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.toJson
import com.velberia.shiyou.omnisdk.core.callback.inner.ResultCallback
import com.velberia.shiyou.omnisdk.core.config.SDKInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * One Facebook login, or one action that needs a login: logs in with LoginManager on the shared
 * FacebookApi.callbackManager, so results reach it through FacebookApi.onActivityResult.
 */
internal class FacebookLoginProcess(private val activity: Activity) {

    private val tag = "FacebookLoginProcess"

    /**
     * Logs in, then reads the user's name and business token, which is the uid the SDK server
     * knows the user by.
     */
    fun execute(callback: FacebookApiCallback<FacebookUserInfo>) {
        // The login result only supplies the token; callback.onSuccess is not called until the
        // Graph request in requestUserInfo answers.
        login(object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                requestUserInfo(result.accessToken, callback)
            }

            override fun onCancel() {
                LogUtils.debugE(tag, "login cancelled")
                callback.onCancel()
            }

            override fun onError(error: FacebookException) {
                LogUtils.e(tag, "failed to login with facebook => ${error.message}")
                // Every login error maps to the same failedToLogin code; the exception message
                // reaches only the log.
                callback.onError(ResponseCode.failedToLogin)
            }
        })
    }

    /**
     * Runs the action at once with a valid login, else logs in first; a cancelled or failed login
     * fails the action with its own cancel or failure code.
     */
    fun doAction(action: PendingAction, callback: ResultCallback, message: String) {
        // Both FacebookApi's login flag and a non-null current token are needed; if either is
        // missing, a fresh login runs.
        val token = AccessToken.getCurrentAccessToken()
        if (FacebookApi.instance.isLoggedIn() && token != null) {
            runAction(action, token, callback, message)
            return
        }
        login(object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                runAction(action, result.accessToken, callback, message)
            }

            override fun onCancel() {
                // Unlike execute, which calls onCancel, a cancelled login here is a failure with
                // the action's own cancel code; for example, INVITE gives cancelToInvite.
                callback.onFailure(cancelCode(action))
            }

            override fun onError(error: FacebookException) {
                LogUtils.e(tag, "failed to login with facebook => ${error.message}")
                callback.onFailure(failedCode(action))
            }
        })
    }

    private fun login(facebookCallback: FacebookCallback<LoginResult>) {
        val loginManager = LoginManager.getInstance()
        // The callback is registered before the login starts, so the result that comes back
        // through the callback manager finds it.
        loginManager.registerCallback(FacebookApi.instance.callbackManager, facebookCallback)
        loginManager.logInWithReadPermissions(activity, readPermissions())
    }

    /**
     * The friend list and the gender are asked only when the config asks for them.
     */
    private fun readPermissions(): List<String> {
        // public_profile is always requested; for example, with friend info on and gender off, the
        // list is public_profile and user_friends.
        val permissions = mutableListOf("public_profile")
        if (SDKInfo.isNeedFacebookFriendInfo()) {
            permissions.add("user_friends")
        }
        if (needGenderInfo()) {
            permissions.add("user_gender")
        }
        return permissions
    }

    private fun requestUserInfo(token: AccessToken, callback: FacebookApiCallback<FacebookUserInfo>) {
        val request = GraphRequest.newMeRequest(token) { me, response ->
            val tokenForBusiness = me?.optString("token_for_business").orEmpty()
            if (me == null || tokenForBusiness.isEmpty()) {
                LogUtils.e(tag, "failed to get facebook user info => $response")
                callback.onError(ResponseCode.failedToGetUserInfo)
            } else {
                // The id falls back to the token's userId when the response lacks one; name may
                // come back empty.
                val userInfo = FacebookUserInfo(
                    id = me.optString("id", token.userId),
                    name = me.optString("name"),
                    accessToken = token.token,
                    tokenForBusiness = tokenForBusiness
                )
                LogUtils.debugI(tag, "login successfully : id = ${userInfo.id}, name = ${userInfo.name}")
                callback.onSuccess(userInfo)
            }
        }
        // Only the three fields that the FacebookUserInfo above reads are requested.
        request.setParameters(Bundle().apply { putString("fields", "id,name,token_for_business") })
        request.executeAsync()
    }

    private fun runAction(action: PendingAction, token: AccessToken, callback: ResultCallback, message: String) {
        when (action) {
            PendingAction.GET_SOCIAL -> getSocialInfo(token, callback)
            PendingAction.GET_FRIEND -> getFriendInfo(token, callback)
            PendingAction.INVITE -> invite(message, callback)
        }
    }

    private fun getSocialInfo(token: AccessToken, callback: ResultCallback) {
        val request = GraphRequest.newMeRequest(token) { me, response ->
            val socialInfo = me?.let { convertToSocial(it) }
            if (socialInfo == null) {
                LogUtils.e(tag, "failed to get social info => $response")
                callback.onFailure(ResponseCode.failedToGetSocialInfo)
            } else {
                callback.onSuccess(socialInfo.toJson())
            }
        }
        // The getSocialInfo() called here takes no arguments, so it is a different function from
        // this two-argument one; it supplies the fields text for the me request.
        request.setParameters(Bundle().apply { putString("fields", getSocialInfo()) })
        request.executeAsync()
    }

    private fun getFriendInfo(token: AccessToken, callback: ResultCallback) {
        val request = GraphRequest.newMyFriendsRequest(token) { friends, response ->
            if (friends == null) {
                LogUtils.e(tag, "failed to get friends => $response")
                callback.onFailure(ResponseCode.failedToGetFriendInfo)
            } else {
                // An entry for which convertToFriend returns null is dropped, so three friends
                // with one such entry give a list of two.
                val friendList = (0 until friends.length()).mapNotNull { convertToFriend(friends.getJSONObject(it)) }
                callback.onSuccess(friendList.toJson())
            }
        }
        request.setParameters(Bundle().apply { putString("fields", getFacebookInformationConfig()) })
        request.executeAsync()
    }

    private fun invite(message: String, callback: ResultCallback) {
        val dialog = GameRequestDialog(activity)
        // The result JSON holds requestId and the recipients as an array, for example
        // {"requestId":"r","to":["a","b"]}.
        dialog.registerCallback(
            FacebookApi.instance.callbackManager,
            object : FacebookCallback<GameRequestDialog.Result> {
                override fun onSuccess(result: GameRequestDialog.Result) {
                    callback.onSuccess(
                        JSONObject()
                            .put("requestId", result.requestId)
                            .put("to", JSONArray(result.requestRecipients))
                            .toString()
                    )
                }

                override fun onCancel() {
                    // A cancelled dialog uses the same code as a login cancelled before an invite.
                    callback.onFailure(ResponseCode.cancelToInvite)
                }

                override fun onError(error: FacebookException) {
                    LogUtils.e(tag, "failed to invite => ${error.message}")
                    callback.onFailure(ResponseCode.failedToInvite)
                }
            }
        )
        dialog.show(GameRequestContent.Builder().setMessage(message).build())
    }

    /**
     * This and failedCode are when expressions over the enum, so a new PendingAction needs a
     * branch in both before the code compiles.
     */
    private fun cancelCode(action: PendingAction): Pair<Int, String> = when (action) {
        PendingAction.GET_SOCIAL -> ResponseCode.cancelToGetSocialInfo
        PendingAction.GET_FRIEND -> ResponseCode.cancelToGetFriendInfo
        PendingAction.INVITE -> ResponseCode.cancelToInvite
    }

    private fun failedCode(action: PendingAction): Pair<Int, String> = when (action) {
        PendingAction.GET_SOCIAL -> ResponseCode.failedToGetSocialInfo
        PendingAction.GET_FRIEND -> ResponseCode.failedToGetFriendInfo
        PendingAction.INVITE -> ResponseCode.failedToInvite
    }
}
