/*
 * Runs one Google sign-in round trip. execute stores the callback, builds a sign-in client and
 * launches the sign-in intent under a fixed request code. The sign-in options always ask for the
 * profile, and ask for an ID token only when a client id is configured. The host must then forward
 * the activity result to onActivityResult, which reads the account and reports one of success,
 * cancel or error to the stored callback. execute must come first, because onActivityResult uses
 * the lateinit callback. Failure status codes are turned into plugin or SDK response pairs in
 * callbackFailed.
 */
package com.velberia.shiyou.omnisdk.plugin.google

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode
import com.velberia.shiyou.omnisdk.core.config.SDKInfo
import com.safedk.android.utils.Logger

internal class GoogleLoginProcess(private val activity: Activity) {

    private val tag = "GoogleLoginProcess"

    /**
     * Set by initLogin on every execute call; login reads it, so it only works after initLogin has
     * run.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Ties the launched sign-in activity to its result; onActivityResult ignores every other
     * request code.
     */
    private val requestSignInCode = 2010

    /**
     * Replaced on each execute, so a result is always reported to the most recent caller.
     */
    private lateinit var loginCallback: GoogleApiCallback<GoogleUserInfo>

    fun execute(callback: GoogleApiCallback<GoogleUserInfo>) {
        // 回调
        loginCallback = callback

        // 初始化登录
        initLogin()

        // 登录
        login()
    }

    /**
     * 初始化登录
     */
    private fun initLogin() {
        val clientId = retrieveClientId()
        mGoogleSignInClient = GoogleSignIn.getClient(activity, buildSignInOptions(clientId))
    }

    private fun retrieveClientId(): String {
        return SDKInfo.googleClientId
    }

    private fun buildSignInOptions(clientId: String): GoogleSignInOptions {
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        // With a blank id, no ID token is requested, so idToken may be null and the token then
        // becomes an empty string in onAccountSignedInSuccessfully.
        if (clientId.isNotBlank()) {
            builder.requestIdToken(clientId)
        }
        builder.requestProfile()
        return builder.build()
    }

    /**
     * 登录
     */
    private fun login() {
        // If signInIntent is null, nothing is launched and the callback is never invoked.
        startActivityForResultSafely(activity, mGoogleSignInClient.signInIntent, requestSignInCode)
    }

    /**
     * Null id, name or token become empty strings; id is already known to be non-blank because
     * onActivityResult checks it first.
     */
    private fun onAccountSignedInSuccessfully(signedInAccount: GoogleSignInAccount) {
        callbackSucceeded(
            GoogleUserInfo(
                id = signedInAccount.id ?: "",
                name = signedInAccount.displayName ?: "",
                token = signedInAccount.idToken ?: ""
            )
        )
    }

    private fun callbackCancelled() {
        LogUtils.debugE(tag, "login cancelled")
        loginCallback.onCancel()
    }

    /**
     * The code is logged and then mapped to a response pair; errorMessage is only logged and is
     * not passed to the callback.
     */
    private fun callbackFailed(code: Int, errorMessage: String) {
        LogUtils.e(tag, "failed to login with google => [code = $code ,message = $errorMessage]")
        loginCallback.onError(
            when (code) {
                CommonStatusCodes.INVALID_ACCOUNT -> {
                    LogUtils.debugE(tag, "当前账号无效")
                    ResponseCode.invalidAccount
                }
                CommonStatusCodes.NETWORK_ERROR -> {
                    // 网络异常
                    LogUtils.debugE(tag, "Google网络异常")
                    OmniResponseCode.networkError
                }
                CommonStatusCodes.DEVELOPER_ERROR -> {
                    // 1.应用是否已经配置Google第三方登录? 2.包名和签名文件与Google后台的配置是否一致?
                    LogUtils.debugE(tag, "请检测: 1.应用是否已经配置Google第三方登录? 2.包名和签名文件与Google后台的配置是否一致?")
                    ResponseCode.wrongConfiguration
                }
                GoogleSignInStatusCodes.SIGN_IN_FAILED -> {
                    // 请检测设备是否安装了Google服务框架
                    LogUtils.debugE(tag, "请检测设备是否安装了Google服务框架")
                    ResponseCode.googleServicesNotAvailable
                }
                else -> {
                    // Every status code not listed above reports OmniResponseCode.unknownError.
                    OmniResponseCode.unknownError
                }
            }
        )
    }

    private fun callbackSucceeded(userInfo: GoogleUserInfo) {
        LogUtils.debugI(tag, "login successfully : id = ${userInfo.id}, name = ${userInfo.name}")
        loginCallback.onSuccess(userInfo)
    }

    /**
     * resultCode is not read; the outcome comes only from the data intent.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestSignInCode == requestCode) {
            try {
                val signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data)
                // getResult throws the task's ApiException when sign-in failed, which sends
                // control to the catch block below.
                val signedInAccount = signedInAccountFromIntent.getResult(ApiException::class.java)
                // A null account or a blank id counts as a failure and reports unknownError's own
                // code and message.
                if (signedInAccount?.id.isNullOrBlank()) {
                    // 登录过程中出错
                    callbackFailed(
                        code = OmniResponseCode.unknownError.first,
                        errorMessage = OmniResponseCode.unknownError.second
                    )
                } else {
                    // 登录成功
                    onAccountSignedInSuccessfully(signedInAccount!!)
                }
            } catch (e: ApiException) {
                val statusCode = e.statusCode
                val statusCodeString = GoogleSignInStatusCodes.getStatusCodeString(statusCode)
                LogUtils.e(tag, "ApiException => [statusCode = $statusCode, message = $statusCodeString]")

                // Cancellation is reported through onCancel, not as an error; every other status
                // code goes to callbackFailed.
                if (GoogleSignInStatusCodes.SIGN_IN_CANCELLED == statusCode) {
                    callbackCancelled()
                } else {
                    // 登录失败
                    callbackFailed(code = statusCode, errorMessage = statusCodeString)
                }
            }
        }
    }

    companion object {
        /**
         * 仅在 intent 不为空时启动页面
         */
        @JvmStatic
        fun startActivityForResultSafely(activity: Activity, intent: Intent?, requestCode: Int) {
            // This marker line is logged before each launch attempt, including when intent turns
            // out to be null.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
