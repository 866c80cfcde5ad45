/*
 * Email account screen with three actions. Login and register each check the typed fields through
 * the view model. Only when the check returns succeeded do they show the processing dialog and
 * send the request. Both requests end in the same loginResult observer, which hands the result to
 * AccountApi and closes the flow. The forget-password link navigates to the reset screen.
 */
package com.velberia.shiyou.omnisdk.plugin.account.view

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.velberia.shiyou.omnisdk.plugin.account.AccountApi
import com.velberia.shiyou.omnisdk.plugin.account.ResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.action
import com.velberia.shiyou.omnisdk.plugin.account.vm.EmailLoginViewModel
import com.velberia.shiyou.omnisdk.plugin.account.vm.ViewModelFactory

/**
 * Email account: log in or register with email and password, or go to reset the password.
 */
class OmniEmailLoginFragment : BaseFragment() {
    private val email: EditText by FragmentViewPropertyDelegate()
    private val password: EditText by FragmentViewPropertyDelegate()
    private val login: Button by FragmentViewPropertyDelegate()
    private val register: Button by FragmentViewPropertyDelegate()
    private val forgetPassword: TextView by FragmentViewPropertyDelegate()

    private lateinit var viewModel: EmailLoginViewModel

    /**
     * error and loginResult both close the processing dialog opened by login or register, so every
     * request path must end in one of them.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this, ViewModelFactory(requireContext(), coroutineScope))
            .get(EmailLoginViewModel::class.java)
        vm = viewModel
        viewModel.error.observe(this) {
            dismissProcessingDialog()
            showMessage(it)
        }
        viewModel.loginResult.observe(this) {
            dismissProcessingDialog()
            AccountApi.instance.callbackAccountResult(it)
            finishAndExit()
        }
    }

    override fun initView() {
        login.action = {
            val (emailText, passwordText) = email.text.toString() to password.text.toString()
            if (viewModel.checkLoginData(emailText, passwordText) == ResponseCode.succeeded) {
                showProcessingDialog()
                viewModel.login(emailText, passwordText)
            }
        }
        register.action = {
            val (emailText, passwordText) = email.text.toString() to password.text.toString()
            if (viewModel.checkRegisterData(emailText, passwordText) == ResponseCode.succeeded) {
                showProcessingDialog()
                viewModel.register(emailText, passwordText)
            }
        }
        // Navigation only. No request is sent and no dialog is shown.
        forgetPassword.action = {
            navigateTo("toResetPassword", Bundle().apply { putString("fromSource", TAG) })
        }
    }
}
