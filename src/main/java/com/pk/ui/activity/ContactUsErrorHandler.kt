/*
 * Turns a failed contact-us submission into an alert dialog. invoke hands the Error to
 * ContactUsErrorTask on the UI executor, and showSubmitError builds the dialog. Validation errors
 * take priority over a plain message, which in turn takes priority over a generic failure text.
 */
package com.pk.ui.activity

import com.kwiktrip.R
import papyrus.util.PapyrusExecutor
import com.synevo.util.Res
import com.pk.data.model.Error
import com.pk.ui.dialog.AlertDialog

internal class ContactUsErrorHandler(private val activity: ContactUsActivity) : (Error) -> Unit {

    override fun invoke(error: Error) {
        PapyrusExecutor.ui(ContactUsErrorTask(activity, error))
    }

    companion object {

        fun showSubmitError(activity: ContactUsActivity, error: Error) {
            activity.hideLoading()
            val title =  Res.string(R.string.contact_us_submit_failed_title)
            var message: String
            val dialog = when {
                error.validationErrors?.isNotEmpty() ?: false -> {
                    message = activity.getString(R.string.api_error_body)
                    // Each validation message is appended as an HTML line, so errors "A" and "B"
                    // give the body text followed by "<br><b>A</b><br><b>B</b>".
                    error.validationErrors!!.forEach {
                        message += "<br><b>${it.message}</b>"
                    }
                    AlertDialog.AlertDialogBuilder().apply { bundle.putString("title", title) }
                }
                // This branch configures and launches its own dialog, then returns, skipping the
                // shared setup below.
                error.message != null -> {
                    AlertDialog.AlertDialogBuilder().apply {
                        bundle.putString("title", title)
                        setMessage(error.message!!)
                        bundle.putInt("drawable", R.drawable.ic_cross)
                        setPositiveRes(R.string.contact_us_form_dialog_positive)
                        setCancelable(false)
                        bundle.putInt("layoutID", R.layout.dialog_alert_application_submitted)
                        launch(bundle)
                    }
                    return
                }
                else -> {
                    message = Res.string(R.string.contact_us_submit_failed_message)
                    AlertDialog.AlertDialogBuilder().apply { bundle.putString("title", title) }
                }
            }
            // Shared setup for the other two branches: cross icon, positive button, not
            // cancelable, and the same custom layout.
            dialog.setMessage(message)
            dialog.bundle.putInt("drawable", R.drawable.ic_cross)
            dialog.setPositiveRes(R.string.contact_us_form_dialog_positive)
            dialog.setCancelable(false)
            dialog.bundle.putInt("layoutID", R.layout.dialog_alert_application_submitted)
            dialog.launch(dialog.bundle)
        }
    }
}
