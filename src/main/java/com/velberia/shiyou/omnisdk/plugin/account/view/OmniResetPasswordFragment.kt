/*
 * Runs the three-step password reset screen. The send button checks the email locally and asks the
 * view model to mail a code. The check button checks the email and code, then asks the server to
 * verify them. The reset button checks the two passwords and resets them for the stored uid. Each
 * button shows the processing dialog only after its local check returns ResponseCode.succeeded,
 * and each result observer, including the error one, dismisses it.
 */
package com.velberia.shiyou.omnisdk.plugin.account.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider

import com.velberia.shiyou.omnisdk.basic.getString
import com.velberia.shiyou.omnisdk.plugin.account.ResponseCode
import com.velberia.shiyou.omnisdk.plugin.account.action
import com.velberia.shiyou.omnisdk.plugin.account.vm.ResetPasswordViewModel
import com.velberia.shiyou.omnisdk.plugin.account.vm.ViewModelFactory

/**
 * Reset password: send a code to the email, check it (the server answers the account's uid), then
 * set the new password for that uid and go back to log in.
 */
class OmniResetPasswordFragment : BaseFragment() {
    private val email: EditText by FragmentViewPropertyDelegate()
    private val sendCode: Button by FragmentViewPropertyDelegate()
    private val code: EditText by FragmentViewPropertyDelegate()
    private val checkCode: Button by FragmentViewPropertyDelegate()
    private val passwordGroup: LinearLayout by FragmentViewPropertyDelegate()
    private val password: EditText by FragmentViewPropertyDelegate()
    private val confirmPassword: EditText by FragmentViewPropertyDelegate()
    private val reset: Button by FragmentViewPropertyDelegate()

    private lateinit var viewModel: ResetPasswordViewModel

    /**
     * Stays 0 until checkCodeResult delivers a value; resetPassword is sent with whatever this
     * holds when the reset button is tapped.
     */
    private var uid: Long = 0

    override fun initViewModel() {
        viewModel = ViewModelProvider(this, ViewModelFactory(requireContext(), coroutineScope))
            .get(ResetPasswordViewModel::class.java)
        vm = viewModel
        // All four observers use the fragment as lifecycle owner and first dismiss the dialog that
        // the matching button action showed.
        viewModel.error.observe(this) {
            dismissProcessingDialog()
            showMessage(it)
        }
        viewModel.sendCodeResult.observe(this) {
            dismissProcessingDialog()
            showMessage(0 to "omni_sg_account_code_sent".getString(requireContext()))
        }
        viewModel.checkCodeResult.observe(this) {
            dismissProcessingDialog()
            // A second successful check with another code overwrites the uid kept for the reset
            // step.
            uid = it
            passwordGroup.visibility = View.VISIBLE
        }
        viewModel.resetPasswordResult.observe(this) {
            dismissProcessingDialog()
            showMessage(0 to "omni_sg_account_password_reset".getString(requireContext()))
            navigateBack()
        }
    }

    override fun initView() {
        // Each action reads the text fields on every tap, so changing the email after sending a
        // code changes what checkCode sends.
        sendCode.action = {
            if (viewModel.checkEmail(email.text.toString()) == ResponseCode.succeeded) {
                showProcessingDialog()
                viewModel.sendCode(email.text.toString())
            }
        }
        checkCode.action = {
            if (viewModel.checkEmailAndCode(email.text.toString(), code.text.toString()) == ResponseCode.succeeded) {
                showProcessingDialog()
                viewModel.checkCode(email.text.toString(), code.text.toString())
            }
        }
        reset.action = {
            if (viewModel.checkPasswords(password.text.toString(), confirmPassword.text.toString()) == ResponseCode.succeeded) {
                showProcessingDialog()
                viewModel.resetPassword(uid, password.text.toString())
            }
        }
    }
}
