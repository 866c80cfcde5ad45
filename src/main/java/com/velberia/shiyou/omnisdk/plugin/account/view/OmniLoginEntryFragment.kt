/*
 * Entry screen of the login flow. It shows the account options and starts the chosen login through
 * LoginEntryViewModel. The result goes to AccountApi, after which the flow ends. When opened for
 * login, a guest or email loginType goes straight to that option. Any other value tries a silent
 * login with the last stored user. Subclasses may override action to reuse the screen, and for any
 * action other than LOGIN the automatic routing is skipped.
 */
package com.velberia.shiyou.omnisdk.plugin.account.view

import android.content.Intent
import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider

import com.velberia.shiyou.omnisdk.plugin.account.AccountApi
import com.velberia.shiyou.omnisdk.plugin.account.OmniLoginType
import com.velberia.shiyou.omnisdk.plugin.account.ParamsKey
import com.velberia.shiyou.omnisdk.plugin.account.ServerResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.utils.UserDb
import com.velberia.shiyou.omnisdk.plugin.account.utils.canAutoLogin
import com.velberia.shiyou.omnisdk.plugin.account.utils.isTokenValid
import com.velberia.shiyou.omnisdk.plugin.account.vm.LoginEntryViewModel
import com.velberia.shiyou.omnisdk.plugin.account.vm.ViewModelFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Login entry: the account options (email account, each account plugin, guest). A "loginType" of
 * guest or email goes straight to that option; otherwise the last user logs in again while its
 * token is valid. Back here cancels the login.
 */
open class OmniLoginEntryFragment : BaseFragment() {
    private val options: OmniAccountOptionsRecyclerView by FragmentViewPropertyDelegate()

    private lateinit var viewModel: LoginEntryViewModel

    /**
     * Open so a subclass can show the options for another action. The auto-routing in initView
     * only runs when this is LOGIN.
     */
    protected open val action = OmniAccountOptionsRecyclerView.Action.LOGIN

    override fun initViewModel() {
        viewModel = ViewModelProvider(this, ViewModelFactory(requireContext(), coroutineScope))
            .get(LoginEntryViewModel::class.java)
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
        // The device is bound to an account already: that account logs in, not a guest
        viewModel.getDeviceBoundResult.observe(this) {
            // Ends the guest attempt and routes the user to the email login screen.
            dismissProcessingDialog()
            showMessage(ServerResponseCode.deviceAlreadyBoundError)
            onAccountOption(OmniLoginType.EN)
        }
    }

    override fun initView() {
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AccountApi.instance.callbackAccountCancelled()
                finishAndExit()
            }
        })
        options.initialize(action)
        options.accountOptionClickListener = object : OmniAccountOptionsRecyclerView.AccountOptionListener {
            override fun onAccountOptionClicked(accountType: Int) {
                onAccountOption(accountType)
            }
        }
        // Only the login action routes automatically. Other actions wait for a click.
        if (action != OmniAccountOptionsRecyclerView.Action.LOGIN) return
        // A missing key or missing arguments give 0. That falls through to the last-user path
        // unless GUEST or EN equals 0.
        when (val loginType = arguments?.getInt(ParamsKey.LOGIN_TYPE) ?: 0) {
            OmniLoginType.GUEST, OmniLoginType.EN -> onAccountOption(loginType)
            else -> loginWithLastUser()
        }
    }

    private fun loginWithLastUser() {
        // The user is read from the database in the coroutine. The UI work is switched to Main
        // because showing the dialog and starting the login touch views.
        coroutineScope.launch {
            val user = UserDb().getLastLoggedInUser()
            // When the check fails nothing happens and the option list stays for the user to
            // choose.
            if (user.canAutoLogin() && user.isTokenValid()) {
                withContext(Dispatchers.Main) {
                    showProcessingDialog()
                    viewModel.loginWithSilentUser(user!!)
                }
            }
        }
    }

    /**
     * Email opens its own screen, and guest shows the dialog before logging in. A third-party type
     * goes to the view model with the plugin name from the option list, and no processing dialog
     * is shown for it here.
     */
    private fun onAccountOption(accountType: Int) {
        when (accountType) {
            OmniLoginType.EN -> navigateTo("toEmailLogin", Bundle().apply { putString("fromSource", TAG) })
            OmniLoginType.GUEST -> {
                showProcessingDialog()
                viewModel.loginGuest()
            }
            else -> viewModel.loginWithThirdPartyAccount(
                requireActivity(), accountType, options.getPluginNameByType(accountType)
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results so a plugin's sign-in screen can finish the third-party login.
        viewModel.onActivityResult(requireActivity(), requestCode, resultCode, data)
    }
}
