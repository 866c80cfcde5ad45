/*
 * Fetches the Google advertising id off the main thread and saves it as the device id in shared
 * preferences. fetchId returns true only when a non-empty id was stored. A null or empty id, or
 * any exception from the client, yields false and skips the save.
 */
package com.velberia.shiyou.omnisdk.plugin.account.utils

import android.content.Context

import androidx.annotation.Keep

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.SharePreferenceUtils
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.basic.setDeviceId

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoogleAIdUtil {
    private val tag = "GoogleAIdUtil# "

    // Reads the advertising id on the IO dispatcher and stores it as the device id
    @Keep
    suspend fun fetchId(context:Context):Boolean {
        // getAdvertisingIdInfo is a blocking call that must not run on the main thread, so it runs
        // on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // A null adInfo turns the id into null, which then takes the false branch below.
                val id = adInfo?.id
                LogUtils.debugI(tag, "id $id")
                if (id.isNullOrEmpty())
                    false
                else  {
                    LogUtils.debugI(tag, "id $id")
                    SharePreferenceUtils.setDeviceId(id)
                    true
                }
            }catch (e:Exception) {
                e.printDebugStackTrace()
                false
            }
        }
    }
}
