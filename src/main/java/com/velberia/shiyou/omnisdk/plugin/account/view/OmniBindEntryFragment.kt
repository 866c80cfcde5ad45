/*
 * Entry screen for binding the current account. It lists the bind options and routes a choice
 * either to the email bind screen or to a third-party bind run by the view model. Results and
 * errors come back through the view model's live data and end the flow as in the other account
 * screens. Back cancels through AccountApi. Activity results are forwarded to the view model so a
 * plugin's sign-in screen can finish the bind.
 */
package com.velberia.shiyou.omnisdk.plugin.account.view

import android.content.Intent
import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider

import com.velberia.shiyou.omnisdk.plugin.account.AccountApi
import com.velberia.shiyou.omnisdk.plugin.account.OmniLoginType
import com.velberia.shiyou.omnisdk.plugin.account.ParamsKey
import com.velberia.shiyou.omnisdk.plugin.account.vm.BindEntryViewModel
import com.velberia.shiyou.omnisdk.plugin.account.vm.ViewModelFactory

/**
 * Bind entry: link the current account to an email account or an account plugin's account. A
 * "bindType" of email goes straight to it. Back here cancels the bind.
 */
class OmniBindEntryFragment : BaseFragment() {
    private val options: OmniAccountOptionsRecyclerView by FragmentViewPropertyDelegate()

    private lateinit var viewModel: BindEntryViewModel

    override fun initViewModel() {
        viewModel = ViewModelProvider(this, ViewModelFactory(requireContext(), coroutineScope))
            .get(BindEntryViewModel::class.java)
        vm = viewModel
        viewModel.error.observe(this) {
            dismissProcessingDialog()
            showMessage(it)
        }
        viewModel.bindResult.observe(this) {
            dismissProcessingDialog()
            AccountApi.instance.callbackAccountResult(it)
            finishAndExit()
        }
    }

    override fun initView() {
        // Registered with the fragment as owner, so it is removed with the fragment. While it is
        // enabled, back reports a cancel instead of popping the screen.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AccountApi.instance.callbackAccountCancelled()
                finishAndExit()
            }
        })
        options.initialize(OmniAccountOptionsRecyclerView.Action.BIND)
        options.accountOptionClickListener = object : OmniAccountOptionsRecyclerView.AccountOptionListener {
            override fun onAccountOptionClicked(accountType: Int) {
                onAccountOption(accountType)
            }
        }
        // getInt returns 0 for a missing key and the safe call gives null for missing arguments.
        // Neither matches unless EN itself is 0, so only an explicit email bind type skips the
        // option list.
        if (arguments?.getInt(ParamsKey.BIND_TYPE) == OmniLoginType.EN) onAccountOption(OmniLoginType.EN)
    }

    private fun onAccountOption(accountType: Int) {
        if (accountType == OmniLoginType.EN) {
            // Email binding happens on its own screen. fromSource tells that screen which fragment
            // opened it.
            navigateTo("toBindEmailAccount", Bundle().apply { putString("fromSource", TAG) })
        } else {
            showProcessingDialog()
            // The plugin name is looked up from the options list by type. The dialog stays up
            // until error or bindResult arrives.
            viewModel.bindWithThirdPartyAccount(requireActivity(), accountType, options.getPluginNameByType(accountType))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the activity result on, because a plugin's sign-in reports back through it.
        viewModel.onActivityResult(requireActivity(), requestCode, resultCode, data)
    }
}
