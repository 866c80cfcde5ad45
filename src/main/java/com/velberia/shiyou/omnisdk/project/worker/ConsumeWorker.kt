/*
 * Background job that, once the device is online, runs OrderPayManager's payApi. For results the
 * callback marks as needing server verification, it records the payload locally and then reports
 * it to the server. The callback's success and response-body paths both feed notifyServer, while
 * cancel and failure are ignored. Each reported payment first becomes a PayTrade row with NOTIFY
 * status, and the row is removed only when notifyServerChannelPayed returns true.
 */
package com.velberia.shiyou.omnisdk.project.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.NetworkUtils
import com.velberia.shiyou.omnisdk.basic.toJson
import com.velberia.shiyou.omnisdk.core.callback.inner.PayCallback
import com.velberia.shiyou.omnisdk.core.db.payTradeDao
import com.velberia.shiyou.omnisdk.core.entity.PayStatus
import com.velberia.shiyou.omnisdk.core.entity.PayTrade
import com.velberia.shiyou.omnisdk.project.manager.OrderPayManager
import com.velberia.shiyou.omnisdk.project.notifyServerChannelPayed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConsumeWorker(private val context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    private val tag = "ConsumeWorker# "

    override suspend fun doWork(): Result {
        // Returning retry lets WorkManager reschedule the work rather than failing it while
        // offline.
        if (!NetworkUtils.isConnected(context)) {
            return Result.retry()
        }

        LogUtils.debugI(tag, "doWork start time ${System.currentTimeMillis()}")

        // Coroutines launched from the callback are children of this scope, so withContext waits
        // for any started before its block completes.
        withContext(Dispatchers.IO) {
            OrderPayManager.getInstance().payApi(context, object : PayCallback {
                override fun onCancel() {
                }

                override fun onSuccess(codeMsg: Pair<Pair<Int, String>, Pair<Int, String>>, verifyService: Boolean) {
                    // onSuccess carries no payload, so an empty map is stored and reported.
                    notifyServer(verifyService, emptyMap<String, Any>())
                }

                override fun onFailure(codeMsg: Pair<Pair<Int, String>, Pair<Int, String>>) {
                }

                override fun onResponseBody(
                    payResponse: Map<String, Any>,
                    codeMsg: Pair<Pair<Int, String>, Pair<Int, String>>,
                    verifyService: Boolean
                ) {
                    notifyServer(verifyService, payResponse)
                }

                private fun notifyServer(verifyService: Boolean, payResponse: Map<String, Any>) {
                    LogUtils.debugI(tag, "doWork verifyService $verifyService")
                    // When verifyService is false, nothing is stored or sent.
                    if (verifyService) {
                        this@withContext.launch(Dispatchers.IO) {
                            // The row is built from the current time in milliseconds as a string,
                            // the payload serialized to JSON, and the NOTIFY ordinal.
                            val walletTrade = PayTrade(
                                System.currentTimeMillis().toString(),
                                payResponse.toJson(), PayStatus.NOTIFY.ordinal
                            )
                            // The row is inserted before notifying, so a failed or interrupted
                            // report leaves it in the table.
                            context.payTradeDao().insert(walletTrade)
                            val handleResult = notifyServerChannelPayed(payResponse)
                            LogUtils.i(tag, "doWork notifyServerChannelPayed handleResult: $handleResult")
                            // On false the row stays, and only the result is logged.
                            if (handleResult) {
                                context.payTradeDao().delete(walletTrade)
                                LogUtils.debugI(tag, "doWork notify server success")
                            }
                        }
                    }
                }
            })
        }

        LogUtils.debugI(tag, "doWork end time ${System.currentTimeMillis()}")

        // Success is returned whatever the pay or notify outcome.
        return Result.success()
    }
}
