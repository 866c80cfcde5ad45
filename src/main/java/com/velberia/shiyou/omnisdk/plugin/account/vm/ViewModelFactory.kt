/*
 * Builds the account screens' view models for ViewModelProvider. Each supported class gets a new
 * model object built from the shared context, and every view model receives the same coroutine
 * scope. Any other class throws IllegalArgumentException.
 */
package com.velberia.shiyou.omnisdk.plugin.account.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velberia.shiyou.omnisdk.plugin.account.model.BindEmailAccountModel
import com.velberia.shiyou.omnisdk.plugin.account.model.BindEntryModel
import com.velberia.shiyou.omnisdk.plugin.account.model.EmailLoginModel
import com.velberia.shiyou.omnisdk.plugin.account.model.LoginEntryModel
import com.velberia.shiyou.omnisdk.plugin.account.model.ResetPasswordModel
import kotlinx.coroutines.CoroutineScope

/**
 * Both constructor values are held for the factory's whole life and are passed to every view model
 * it creates.
 */
class ViewModelFactory(private val context: Context, private val coroutineScope: CoroutineScope) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each branch tests isAssignableFrom, so the requested class must be the listed view model
        // or one of its supertypes. The first branch that matches wins, and the result is cast to
        // T without a check.
        return when {
            modelClass.isAssignableFrom(LoginEntryViewModel::class.java) -> {
                LoginEntryViewModel(LoginEntryModel(context), coroutineScope)
            }
            modelClass.isAssignableFrom(EmailLoginViewModel::class.java) -> {
                EmailLoginViewModel(EmailLoginModel(context), coroutineScope)
            }
            modelClass.isAssignableFrom(ResetPasswordViewModel::class.java) -> {
                ResetPasswordViewModel(ResetPasswordModel(context), coroutineScope)
            }
            modelClass.isAssignableFrom(BindEntryViewModel::class.java) -> {
                BindEntryViewModel(BindEntryModel(context), coroutineScope)
            }
            modelClass.isAssignableFrom(BindEmailAccountViewModel::class.java) -> {
                BindEmailAccountViewModel(BindEmailAccountModel(context), coroutineScope)
            }
            else -> throw IllegalArgumentException("Unknown ViewModel Class")
        } as T
    }
}
