/*
 * Base for account screens. On attach, it derives the layout name from the class simple name,
 * unless a name was passed in, and resolves the layout id. It inflates the view once and keeps it,
 * so later view creations reuse it, and runs initViewModel and then initView only the first time.
 * Navigation targets, toasts and the processing dialog all key off the class simple name. The
 * dialog is suppressed when the customized-UI config is set, and onDestroy closes it and cancels
 * the coroutine scope.
 */
package com.velberia.shiyou.omnisdk.plugin.account.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.getId
import com.velberia.shiyou.omnisdk.basic.getLayoutId
import com.velberia.shiyou.omnisdk.basic.getString
import com.velberia.shiyou.omnisdk.basic.ToastUtils
import com.velberia.shiyou.omnisdk.basic.printDebugStackTrace
import com.velberia.shiyou.omnisdk.plugin.account.camelToUnderscore
import com.velberia.shiyou.omnisdk.plugin.account.utils.ConfigUtil
import com.velberia.shiyou.omnisdk.plugin.account.utils.DialogUtil
import com.velberia.shiyou.omnisdk.plugin.account.vm.BaseViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

abstract class BaseFragment(fragmentViewName: String = "") : Fragment() {
    //class simple name, just like 'UserLoginFragment'
    private lateinit var clazzSimpleName: String

    //just like 'user_login_fragment'
    var fragmentViewName: String = fragmentViewName

    //screen id, just like 'R.layout.user_login_fragment'
    private var fragmentViewId: Int = 0

    /**
     * Subclasses must assign this in initViewModel, because the processing dialog's cancel
     * listener calls it.
     */
    lateinit var vm: BaseViewModel

    var TAG: String = ""
    /**
     * Runs on the IO dispatcher and is cancelled in onDestroy.
     */
    var coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Kept across onCreateView calls so the same view instance is returned each time.
     */
    private var fragmentView: View? = null

    private var processingDialog: Dialog? = null

    private var initialized: Boolean = false

    private val rootSource = "Root"

    /**
     * Read from the "fromSource" argument, and left as "Root" when that argument is absent.
     */
    var fromSource: String = rootSource

    var hidden: Boolean = false
        set(value) {
            field = value
            if (value) {
                fragmentView?.visibility = View.GONE
            } else {
                fragmentView?.visibility = View.VISIBLE
            }
        }

    fun isRootFragment(): Boolean {
        return fromSource == rootSource
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // TAG is empty until this point, so anything logged before onAttach has no tag.
        TAG = this::class.simpleName!!
        clazzSimpleName = TAG
        // With no name given, UserLoginFragment resolves to the layout user_login_fragment.
        if (fragmentViewName.isBlank()) {
            fragmentViewName = clazzSimpleName.camelToUnderscore()
        }
        // This must run before onCreateView, which inflates whatever id is stored here.
        fragmentViewId = fragmentViewName.getLayoutId(context)
        LogUtils.debugI(TAG, "onAttach(...) called")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.debugI(TAG, "onCreate(...) called")
        arguments?.apply {
            // If the bundle lacks the key, rootSource is kept, so isRootFragment stays true.
            fromSource = getString("fromSource", rootSource)
        }
        LogUtils.debugI(TAG, "fromSource = $fromSource")
    }

    //Called to have the fragment instantiate its user interface view.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtils.debugI(TAG, "onCreateView(...) called")

        // Inflate only once, and hand back the cached view on later calls.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(fragmentViewId, container, false)
        }
        return fragmentView
    }

    //Called immediately after onCreateView()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.debugI(TAG, "onViewCreated(...) called")

        // The view is reused, so view model and view setup must not run twice on the same widgets.
        if (initialized) {
            LogUtils.debugI(TAG, "already initialized")
            return
        } else {
            LogUtils.debugI(TAG, "initializing...")
            initialized = true
        }

        // The view model is created first so that initView can use vm.
        initViewModel()

        initView()
    }

    //use fully qualifleName + id
    private fun navigateBy(resId: String, args: Bundle) {
        findNavController().navigate(resId.getId(requireContext()), args)
    }

    fun navigateTo(resId: String, args: Bundle = Bundle.EMPTY) {
        // Destination ids are prefixed with this class's name, so a call to navigateTo("next")
        // from UserLoginFragment looks up user_login_fragment_next.
        navigateBy("${clazzSimpleName.camelToUnderscore()}_${resId.camelToUnderscore()}", args)
    }

    fun navigateBack() {
        findNavController().popBackStack()
    }

    abstract fun initViewModel()

    abstract fun initView()

    private fun getShowUi():Boolean{
        val customizedUiWhiteList = mutableListOf(
            "OmniEmailLoginFragment",
            "OmniBindEmailAccountFragment",
            "OmniResetPasswordFragment"
        )
        // Returns false only when cpCustomizedUi is on and the class is not in the list; for
        // example, OmniEmailLoginFragment still shows UI.
        return !(ConfigUtil.cpCustomizedUi && !customizedUiWhiteList.contains(
            clazzSimpleName
        ))
    }

    fun showMessage(errorPair: Pair<Int, String>) {
        if (getShowUi()) {
            LogUtils.e(TAG, "Toast message => ${errorPair.second}")
            ToastUtils.showShort(requireActivity(), errorPair.second)
        } else {
            // When UI is suppressed, the message is only written to the log.
            LogUtils.e(TAG, errorPair.toString())
        }
    }

    fun logMessage(message: String) {
        LogUtils.debugI(TAG, message)
    }

    fun showProcessingDialog() {
        if (getShowUi()) {
            processingDialog = DialogUtil.createProcessingDialog(
                requireActivity(),
                "omni_sg_account_is_processing".getString(requireContext()),
                true
            )

            // When the user cancels the dialog, the running view model operation is cancelled too.
            processingDialog?.setOnCancelListener { vm.cancelOperation() }
            processingDialog?.show()
        }
    }

    /**
     * Close processing dialog
     */
    fun dismissProcessingDialog() {
        try {
            processingDialog?.let {
                // replace the listener so closing the dialog does not cancel the operation
                it.setOnCancelListener { }
                it.cancel()
            }
            // Cleared so that a later dismiss call does nothing.
            processingDialog = null
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.debugI(TAG, "onResume(...) called")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.debugI(TAG, "onStop(...) called")
    }

    override fun onDestroy() {
        // The dialog is closed before the scope is cancelled, and its listener is replaced first,
        // so closing it here does not call vm.cancelOperation.
        this.dismissProcessingDialog()
        try {
            coroutineScope.cancel()
        } catch (e: Exception) {
            e.printDebugStackTrace()
        } catch (e: Error) {
            e.printDebugStackTrace()
        }
        super.onDestroy()
        LogUtils.debugI(TAG, "onDestroy(...) called")
    }

    override fun onDetach() {
        super.onDetach()
        LogUtils.debugI(TAG, "onDetach(...) called")
    }

    fun finishAndExit() {
        requireActivity().finish()
    }
}
