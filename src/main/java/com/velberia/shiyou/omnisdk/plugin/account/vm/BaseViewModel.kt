package com.velberia.shiyou.omnisdk.plugin.account.vm

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The view models run their requests in the fragment's scope; the latest one can be cancelled.
 */
abstract class BaseViewModel(protected val coroutineScope: CoroutineScope) : ViewModel() {
    protected val TAG: String = this::class.java.simpleName

    private var job: Job? = null

    fun setJob(job: Job) {
        this.job = job
    }

    fun cancelOperation() {
        job?.cancel()
    }
}
