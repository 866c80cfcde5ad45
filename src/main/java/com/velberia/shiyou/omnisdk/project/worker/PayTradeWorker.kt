/*
 * A WorkManager job that resends stored pay notifications. Without a connection it asks to be
 * retried. Otherwise it walks every trade from the DAO, skips those whose status is not NOTIFY,
 * and parses each stored notify JSON into a map. It passes that map to notifyServerChannelPayed
 * and deletes the row only when that call returns true.
 */
package com.velberia.shiyou.omnisdk.project.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.NetworkUtils
import com.velberia.shiyou.omnisdk.basic.toMap
import com.velberia.shiyou.omnisdk.core.db.payTradeDao
import com.velberia.shiyou.omnisdk.core.entity.PayStatus
import com.velberia.shiyou.omnisdk.project.notifyServerChannelPayed

/**
 * Sends the pay notifications that are still stored (a failed notify or a killed process leaves
 * them) to the server again, and removes each one the server accepts.
 */
class PayTradeWorker(private val context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    private val tag = "PayTradeWorker# "

    override suspend fun doWork(): Result {
        if (!NetworkUtils.isConnected(context)) {
            return Result.retry()
        }
        val dao = context.payTradeDao()
        for (trade in dao.getAll()) {
            if (trade.payStatus != PayStatus.NOTIFY.ordinal) {
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val payResponse = (trade.notifyJson.toMap() ?: emptyMap<String, Any>()) as Map<String, Any>
            val handleResult = notifyServerChannelPayed(payResponse)
            LogUtils.i(tag, "notify ${trade.orderId}: $handleResult")
            if (handleResult) {
                dao.delete(trade)
            }
        }
        // Success is returned even when some notifies fail; those rows stay stored for a later
        // run.
        return Result.success()
    }
}
