/*
 * Handles a successful entry response: a null response finishes the activity at once; a non-empty
 * message is shown in a dialog whose callbacks decide whether to finish; a response with a null or
 * empty message does nothing further.
 */
package com.pk.ui.activity

import com.kwiktrip.R
import com.pk.data.model.SweepstakesEntryResponse
import com.pk.ui.dialog.AlertDialog

internal class SweepstakesEntrySuccessHandler(val activity: SweepstakesDetailActivity) : (SweepstakesEntryResponse?) -> Unit {
    override fun invoke(response: SweepstakesEntryResponse?) {
        response?.also { entryResponse ->
            entryResponse.message?.takeIf(String::isNotEmpty)?.let { message ->
                AlertDialog.AlertDialogBuilder().apply {
                    this.message = message
                    positiveRes = R.string.okay
                    callbacks = SweepstakesEntryResultCallbacks(entryResponse, activity)
                }.also { it.launch() }
            }
        } ?: activity.finishWithResult()
    }
}
