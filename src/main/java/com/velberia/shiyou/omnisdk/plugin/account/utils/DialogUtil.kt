/*
 * Builds the plugin's two dialogs: an AppCompat alert driven by DialogParams, and a processing
 * dialog showing one line of white text. The alert skips any blank title, message or button, and
 * each DialogParams getter resolves its text anew when read. Both dialogs ignore outside taps, and
 * the alert also ignores the back key.
 */
package com.velberia.shiyou.omnisdk.plugin.account.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.widget.TextView

import androidx.appcompat.R
import androidx.appcompat.app.AlertDialog

import com.velberia.shiyou.omnisdk.basic.getId
import com.velberia.shiyou.omnisdk.basic.getLayoutId
import com.velberia.shiyou.omnisdk.basic.getStyleId
import com.velberia.shiyou.omnisdk.basic.html

object DialogUtil {
    fun showWarningDialog(
        activity: Activity,
        param: DialogParams,
        isMessageInHtmlFormat: Boolean = false
    ) {

        val builder = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert)

        // 标题
        if (param.title.isNotBlank()) builder.setTitle(param.title)

        // 消息
        if (param.message.isNotBlank()) {
            // When the flag is true, the message is passed through html() first. Otherwise it is
            // set as plain text.
            if (true == isMessageInHtmlFormat) {
                builder.setMessage(param.message.html())
            } else {
                builder.setMessage(param.message)
            }
        }

        // 确定按钮
        if (param.positiveBtnText.isNotBlank()) builder.setPositiveButton(param.positiveBtnText) { dialogInterface, which ->
            param.positiveBtnClickAction(dialogInterface, which)
        }

        // 取消按钮
        if (param.negativeBtnText.isNotBlank()) builder.setNegativeButton(param.negativeBtnText) { dialogInterface, which ->
            param.negativeBtnClickAction(dialogInterface, which)
        }

        // 对话框
        val dialog = builder.create()
        // Button views exist only once the dialog is shown, so all-caps is turned off here. The ?.
        // skips a button that was never added.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isAllCaps = false
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.isAllCaps = false
        }
        // With cancel disabled, only a button callback or dismissal from code can close the alert.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Style, layout and view ids are looked up by name on the activity's base context. The dialog
     * is returned without being shown, and cancelable affects only the back key.
     */
    fun createProcessingDialog(mActivity: Activity, dialogString: String, cancelable: Boolean): Dialog {
        val processingDialog = Dialog(
            mActivity,
            "OmniAccountProcessingDialogStyle".getStyleId(mActivity.baseContext)
        )
        processingDialog.setContentView("omni_account_processing_dialog".getLayoutId(mActivity.baseContext))
        // The !! throws if the layout has no view with this id.
        val processingTV = processingDialog.findViewById<TextView>("omni_account_processing_dialog_tv".getId(mActivity.baseContext))!!
        processingTV.text = dialogString
        processingTV.setTextColor(Color.WHITE)
        processingDialog.setCancelable(cancelable)
        processingDialog.setCanceledOnTouchOutside(false)
        return processingDialog
    }
}
