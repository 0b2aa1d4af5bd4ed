/*
 * Handles a failed entry request: hides the loading indicator, then shows a dialog with the
 * error's own message under a fixed title and an okay button.
 */
package com.pk.ui.activity

import com.kwiktrip.R
import com.pk.data.model.Error
import com.pk.ui.dialog.AlertDialog

internal class SweepstakesEntryErrorHandler(val activity: SweepstakesDetailActivity) : (Error) -> Unit {
    override fun invoke(error: Error) {
        activity.hideLoading()
        AlertDialog.AlertDialogBuilder().apply {
            titleRes = R.string.oops
            message = error.message
            positiveRes = R.string.okay
            layout = R.layout.dialog_kt_confirm
        }.launch()
    }
}
