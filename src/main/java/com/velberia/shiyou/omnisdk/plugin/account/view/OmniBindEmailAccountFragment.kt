/*
 * Screen that binds the current account to a new email account. The bind button checks the fields
 * first and only then shows the processing dialog and starts the bind. The view model reports back
 * through two live data streams. error dismisses the dialog and shows a message. bindResult
 * dismisses it, passes the result to AccountApi and closes the flow.
 */
package com.velberia.shiyou.omnisdk.plugin.account.view

import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.ViewModelProvider

import com.velberia.shiyou.omnisdk.plugin.account.AccountApi
import com.velberia.shiyou.omnisdk.plugin.account.ResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.action
import com.velberia.shiyou.omnisdk.plugin.account.vm.BindEmailAccountViewModel
import com.velberia.shiyou.omnisdk.plugin.account.vm.ViewModelFactory

/**
 * Bind email: link the current account to a new email account, which then logs in.
 */
class OmniBindEmailAccountFragment : BaseFragment() {
    private val email: EditText by FragmentViewPropertyDelegate()
    private val password: EditText by FragmentViewPropertyDelegate()
    private val bind: Button by FragmentViewPropertyDelegate()

    private lateinit var viewModel: BindEmailAccountViewModel

    override fun initViewModel() {
        // The factory hands the fragment's coroutineScope to the view model, so its work is tied
        // to this fragment.
        viewModel = ViewModelProvider(this, ViewModelFactory(requireContext(), coroutineScope))
            .get(BindEmailAccountViewModel::class.java)
        // Gives the same model to the base fragment as vm.
        vm = viewModel
        // Observed with the fragment as lifecycle owner, so no message is delivered while it is
        // stopped or after it is destroyed.
        viewModel.error.observe(this) {
            dismissProcessingDialog()
            showMessage(it)
        }
        viewModel.bindResult.observe(this) {
            dismissProcessingDialog()
            // The result goes to the SDK caller before the screen closes.
            AccountApi.instance.callbackAccountResult(it)
            finishAndExit()
        }
    }

    override fun initView() {
        // If the check fails nothing starts here and no dialog is shown.
        bind.action = {
            val (emailText, passwordText) = email.text.toString() to password.text.toString()
            if (viewModel.checkBindData(emailText, passwordText) == ResponseCode.succeeded) {
                showProcessingDialog()
                viewModel.bind(emailText, passwordText)
            }
        }
    }
}
