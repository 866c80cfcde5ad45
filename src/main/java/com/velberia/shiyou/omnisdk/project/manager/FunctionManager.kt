/*
 * Runs SDK start-up housekeeping from one shared instance: recording installed version strings,
 * scheduling and cancelling background workers, downloading a country-code list, moving the SG
 * legacy device id and login data into the current preferences and database, and obtaining a
 * device id. The methods do not call each other. The ones that touch the network, the database or
 * a plugin launch a fresh IO coroutine and return at once, so their effects land later.
 * SharePreferenceUtils is the shared state. On OMNI_EN and SG, a device id stored by
 * migrateLegacyData before fetchDeviceId's coroutine checks the preferences keeps fetchDeviceId
 * from replacing it.
 */
package com.velberia.shiyou.omnisdk.project.manager

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.velberia.shiyou.omnisdk.basic.DeviceUtils
import com.velberia.shiyou.omnisdk.basic.KotlinReflect
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.SharePreferenceUtils
import com.velberia.shiyou.omnisdk.basic.getDeviceId
import com.velberia.shiyou.omnisdk.basic.network.HttpClient
import com.velberia.shiyou.omnisdk.basic.network.service.ApiService
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.setCountryCodeList
import com.velberia.shiyou.omnisdk.basic.setDeviceId
import com.velberia.shiyou.omnisdk.basic.toJson
import com.velberia.shiyou.omnisdk.core.db.sdkDatabase
import com.velberia.shiyou.omnisdk.core.entity.SupportPlatform
import com.velberia.shiyou.omnisdk.core.entity.User
import com.velberia.shiyou.omnisdk.core.manager.InitManager
import com.velberia.shiyou.omnisdk.core.manager.UrlManager
import com.velberia.shiyou.omnisdk.core.service.HttpProxy
import com.velberia.shiyou.omnisdk.core.service.UserAgentInterceptor
import com.velberia.shiyou.omnisdk.project.getFirstInstalled
import com.velberia.shiyou.omnisdk.project.getLastVersion
import com.velberia.shiyou.omnisdk.project.setFirstInstalled
import com.velberia.shiyou.omnisdk.project.setLastVersion
import com.velberia.shiyou.omnisdk.project.setPerVersion
import com.velberia.shiyou.omnisdk.project.entity.CountryCode
import com.velberia.shiyou.omnisdk.project.worker.ConsumeWorker
import com.velberia.shiyou.omnisdk.project.worker.PayTradeWorker

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FunctionManager private constructor() {

    /**
     * Holds the single instance; with the private constructor, instance and getInstance are the
     * only way to obtain one.
     */
    private object SingletonHolder {
        val holder = FunctionManager()
    }

    companion object {
        private const val TAG = "OmniFunctionManager# "
        val instance = SingletonHolder.holder
        /**
         * Exposed to Java as sharedInstance and returns the same object as instance.
         */
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    /**
     * Unique name shared by startWorker and cancelWorker; it covers only the periodic pay request,
     * not the one-time consume request.
     */
    private val workName = "OmniPayTradeWorker"
    /**
     * Preference flag that makes migrateLegacyData return true immediately once it has been set.
     */
    private val legacyDataCheckedKey: String = "omni_sdk_legacy_data_is_checked_key"


    /**
     * The first-install version is written only while none is stored. The previous version is
     * overwritten only when the stored last version differs from the current one. For example,
     * stored last "1.0.5" gives per "1.0.5" and last "1.0.6.2352", while a rerun on the same
     * version writes nothing and keeps the earlier per value.
     */
    fun sdkBaseInfo(context: Context) {
        //1、记录第一次安装的版本
        if (SharePreferenceUtils.getFirstInstalled().isEmpty()) {
            SharePreferenceUtils.setFirstInstalled("1.0.6.2352")
        }

        val lastVersion = SharePreferenceUtils.getLastVersion()
        //2、更新之前的版本
        if (lastVersion.isEmpty() || lastVersion != "1.0.6.2352") {
            SharePreferenceUtils.setPerVersion(lastVersion)
        }

        //3、记录本次安装的版本
        if (lastVersion != "1.0.6.2352") {
            SharePreferenceUtils.setLastVersion("1.0.6.2352")
        }


    }

    fun startWorker(context: Context) {
        try {
            // WorkManager does not run periodic work more often than every 15 minutes; the first
            // run waits 60 seconds.
            val payRequest = PeriodicWorkRequestBuilder<PayTradeWorker>(15, TimeUnit.MINUTES)
                .setInitialDelay(60, TimeUnit.SECONDS)
                .build()

            // A single consume run 90 seconds after enqueueing; if the worker asks to retry, waits
            // start at 10 seconds and grow exponentially.
            val consumeRequest = OneTimeWorkRequestBuilder<ConsumeWorker>()
                .setInitialDelay(90, TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10_000L, TimeUnit.MILLISECONDS)
                .build()

            // REPLACE cancels any pay work already queued under workName, so each call restarts
            // the periodic schedule instead of adding a second one.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                workName,
                ExistingPeriodicWorkPolicy.REPLACE, payRequest
            )

            // A plain enqueue, not unique, so every startWorker call adds another consume request.
            WorkManager.getInstance(context).enqueue(consumeRequest)

            LogUtils.debugI(TAG, "start PayTradeWorker")
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    fun cancelWorker(context: Context) {
        try {
            WorkManager.getInstance(context).cancelUniqueWork(workName)

            LogUtils.debugI(TAG, "cancel PayTradeWorker")
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /**
     * Only OMNI_EN and SG fetch anything. A failed request, an unsuccessful response, an empty
     * body or a parse error leaves the stored country-code list untouched.
     */
    fun loadCountryCode() {
        try {
            when (InitManager.instance.supportPlatform) {
                SupportPlatform.OMNI_EN,
                SupportPlatform.SG -> {
                    CoroutineScope(Dispatchers.IO).launch {
                        val client = HttpClient().newBuilder()
                            .url(UrlManager.instance.sdkUrl.function.channelParams)
                            .params(HttpProxy.addDefault(emptyMap()))
                            .addInterceptors(listOf(UserAgentInterceptor()))
                            .build()
                        // Posts to the channel-params url and parses the body as CountryCode
                        val countryCode: CountryCode? = try {
                            // Builds Retrofit over the configured interceptors and posts the
                            // default parameters that HttpProxy adds to an empty map.
                            val response = client.buildRetrofit(client.buildClient(client.interceptors))
                                .create(ApiService::class.java)
                                .post(client.url, client.params)
                            if (client.isResponseSuccess(response)) {
                                val jsonData = response.body()?.string()
                                LogUtils.debugD(client.TAG, "post-jsonData: $jsonData")
                                jsonData?.let {
                                    try {
                                        // A parse error goes to
                                        // LogUtils.debugThrowSecurityException and otherwise
                                        // yields null, the same outcome as a failed response.
                                        Gson().fromJson<CountryCode>(it, object : TypeToken<CountryCode>() {}.type)
                                    } catch (e: Exception) {
                                        LogUtils.debugThrowSecurityException("JsonUtils# ", e)
                                        null
                                    }
                                }
                            } else {
                                null
                            }
                        } catch (e: Exception) {
                            e.printDebugStackTrace()
                            null
                        }
                        if (countryCode != null) {
                            LogUtils.debugI(TAG, "loadCountryCode: $countryCode")
                            // Stores codeData.countryCode as JSON, or an empty string when
                            // codeData or its list is null.
                            SharePreferenceUtils.setCountryCodeList(
                                countryCode.codeData?.countryCode?.let {
                                    countryCode.codeData?.countryCode?.toJson() ?: ""
                                } ?: "")
                            LogUtils.debugD(
                                TAG,
                                "loadCountryCode: ${countryCode.codeData?.countryCode}"
                            )
                        }
                    }
                }

                SupportPlatform.XG,
                SupportPlatform.OMNI_CN -> {
                    LogUtils.debugI(TAG, "country-code: do nothing")
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    /*兼容SG SDK旧版数据*/
    fun migrateLegacyData(context: Context): Boolean {
        // Returns false only when a legacy device id was copied in this call. It returns true when
        // the check already ran, when nothing was migrated, or when reading the legacy id failed.
        val alreadyChecked = SharePreferenceUtils.getBoolean(legacyDataCheckedKey, false)
        if (alreadyChecked) {
            return true
        }

        // false only when a legacy device id has been migrated
        var result = true
        try {
            // 兼容SG SDK旧版设备id
            if (SharePreferenceUtils.getDeviceId().isBlank()) {
                val legacyDeviceId = SGLegacyDataManager.readDeviceId(context)
                if (!legacyDeviceId.isNullOrBlank()) {
                    LogUtils.debugI(TAG, "migrating the legacy device id => $legacyDeviceId")
                    SharePreferenceUtils.setDeviceId(legacyDeviceId)
                    result = false
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
            // Returns before the user step and without setting the checked flag, so the next call
            // tries the whole migration again.
            return true
        }

        try {
            val autoLogin = SGLegacyDataManager.isAutoLogin(context)
            val authUserId = SGLegacyDataManager.readUid(context)
            val token = SGLegacyDataManager.readTokenId(context)
            val tokenExpire = SGLegacyDataManager.readTokenExTime(context)
            val loginType = SGLegacyDataManager.getLastLoginType(context)

            // A user is built only when auto-login is on, the uid, token and expiry are all
            // non-blank and the login type is zero or more.
            if (autoLogin && !authUserId.isNullOrBlank() && !token.isNullOrBlank() && !tokenExpire.isNullOrBlank() && loginType >= 0) {
                val legacyUser = User(
                    authUserId = authUserId,
                    type = loginType,
                    isLatest = true,
                    tokenId = token,
                    tokenExpireTimestamp = try {
                        // The expiry string is parsed as a Long; if it cannot be parsed, the
                        // current time in seconds is used instead.
                        tokenExpire.toLong()
                    } catch (e: Exception) {
                        e.printDebugStackTrace()
                        System.currentTimeMillis() / 1000
                    }
                )

                LogUtils.debugI(TAG, "migrating the legacy user => $legacyUser")
                // The insert runs later on IO and only when no user with the same authUserId
                // exists, so a stored record is kept.
                CoroutineScope(Dispatchers.IO).launch {
                    val userDao = context.sdkDatabase().userDao()
                    val existUser = userDao.getUser(legacyUser.authUserId)
                    if (existUser == null) {
                        userDao.insert(legacyUser)
                    }
                }
            } else {
                LogUtils.debugI(TAG, "no legacy user data found locally")
            }

            // The legacy data is cleared and the flag set even when no user qualified. If anything
            // earlier in this block throws, neither happens and the migration is retried next
            // time. Clearing right after the launch is possible because the coroutine only needs
            // the User already built.
            SGLegacyDataManager.removeUserData(context)
            SharePreferenceUtils.putBoolean(legacyDataCheckedKey, true)
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return result
    }

    /*设备id*/
    fun fetchDeviceId(context: Context) {
        // Every branch runs inside the coroutine, so the id is written after fetchDeviceId has
        // already returned.
        CoroutineScope(Dispatchers.IO).launch {
            // The id is generated locally only when this is false. For OMNI_EN and SG that happens
            // when no id is stored yet and the advertising id lookup fails. XG and
            // OMNI_CN write nothing here.
            val continuation = when (InitManager.instance.supportPlatform) {
                SupportPlatform.OMNI_EN,
                SupportPlatform.SG -> {
                    if (SharePreferenceUtils.getDeviceId().isBlank()) {
                        // The plugin's Boolean decides the outcome: false leads to a locally
                        // generated id.
                        getGoogleAID(context)
                    } else {
                        true
                    }
                }

                SupportPlatform.XG,
                SupportPlatform.OMNI_CN -> {
                    true
                }
            }
            if (!continuation) {
                LogUtils.debugI(TAG, "generate the device id locally")
                // Stores DeviceUtils.getDeviceId as the device id.
                SharePreferenceUtils.setDeviceId(DeviceUtils.getDeviceId(context))
            }
        }
    }

    /**
     * Calls the suspend function fetchId on the account plugin class by reflection. Any exception
     * returns false, which makes fetchDeviceId generate the id locally. That includes a class that
     * cannot be loaded, and a null or non-Boolean result, which throws during the cast.
     */
    private suspend fun getGoogleAID(context: Context): Boolean {
        return try {
            LogUtils.debugI(TAG, "getGoogleAID start...")
            val result = KotlinReflect.callSuspend(
                "com.velberia.shiyou.omnisdk.plugin.account.utils.GoogleAIdUtil",
                "fetchId", arrayOf(context))
            LogUtils.debugI(TAG, "result: $result")
            result as Boolean
        } catch (e: Exception) {
            e.printDebugStackTrace()
            false
        }
    }
}
