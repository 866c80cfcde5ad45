/*
 * Shown after a crash to collect a contact, report the crash-file upload result and then end the
 * process. onCreate builds a dialog whose positive button swaps the form for a progress indicator
 * and calls CrashHandler.checkUploadCrashFile with the contact text. It then shows a success or
 * failure dialog, whose button, like the listener given to the first dialog, finishes and exits
 * the process.
 */
package com.velberia.shiyou.omnisdk.project.crash

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.velberia.shiyou.omnisdk.basic.DialogUIUtils
import com.velberia.shiyou.omnisdk.basic.RIdUtils
import kotlin.system.exitProcess

class UploadActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RIdUtils.getLayoutId(this, "activity_upload"))

        // Inflated with no parent, since it becomes the dialog's content view.
        val view  = with(layoutInflater) { inflate(RIdUtils.getLayoutId(this@UploadActivity, "dialog_crash_upload"), null) }
        val crashTips = view.findViewById<AppCompatTextView>(RIdUtils.getId(this, "crash_tips"))!!
        // crash_upload_tips is a format string whose placeholder takes app_name.
        crashTips.text = String.format(
            RIdUtils.getString(this, "crash_upload_tips"),
            RIdUtils.getString(this, "app_name")
        )
        val crashEdit = view.findViewById<AppCompatEditText>(RIdUtils.getId(this, "crash_contact"))!!
        val crashProgress = view.findViewById<CircularProgressIndicator>(RIdUtils.getId(this, "crash_progress"))!!
        val dialog = DialogUIUtils.showDialog(this, RIdUtils.getString(this, "crash_upload_title"),
            view, null, { d, _ -> d.dismiss(); exit() },
            RIdUtils.getString(this, "crash_upload_ok_button")
        )
        // Outside touches cannot dismiss it, so the user leaves through a button.
        dialog?.setCanceledOnTouchOutside(false)
        // Setting the listener on the shown button replaces AlertDialog's auto-dismiss, so the
        // progress state stays until the explicit dismiss below.
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            // Dimmed and made unclickable so the upload cannot start twice.
            it.alpha = 0.3f
            with(it as Button) {
                text = RIdUtils.getString(context, "crash_upload_progress")
                isClickable = false
            }
            crashProgress.let { progress ->
                progress.visibility = View.VISIBLE
                // INVISIBLE keeps the form's space so the dialog does not resize.
                crashTips.visibility = View.INVISIBLE
                crashEdit.visibility = View.INVISIBLE
                progress.show()

            }
            val crashHandler = CrashHandler.getInstance(this@UploadActivity)
            val result = crashHandler?.checkUploadCrashFile(mapOf("user_contact" to crashEdit.text.toString()))
            // 0 from checkUploadCrashFile counts as success; a null handler counts as failure.
            uploadResultDialog(result != null && result == 0)
            // The call above is synchronous, so the indicator hides and the form closes as soon as
            // it returns, leaving the result dialog.
            try {
                crashProgress.run {
                    hide()
                    dialog?.dismiss()
                }
            } catch (_: Exception) { }
        }
    }

    private fun uploadResultDialog(success: Boolean) {
        val tX = if(success) RIdUtils.getString(this, "crash_upload_success") else RIdUtils.getString(this, "crash_upload_fail")
        DialogUIUtils.showDialog(this, RIdUtils.getString(this, "crash_upload_title"), tX, { d, _ -> d.dismiss(); exit() })
    }

    /**
     * exitProcess ends the whole process, not just this screen.
     */
    private fun exit() {
        finish()
        exitProcess(0)
    }
}
