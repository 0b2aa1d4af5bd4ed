/*
 * Callbacks for the dialog that shows an entry result: onPositive defers to otherwise, which
 * finishes the activity only when the response reports success.
 */
package com.pk.ui.activity

import com.synevo.util.DialogCallbacks
import com.pk.data.model.SweepstakesEntryResponse

class SweepstakesEntryResultCallbacks(val response: SweepstakesEntryResponse, val activity: SweepstakesDetailActivity) : DialogCallbacks() {
    override fun onPositive() {
        otherwise()
    }

    override fun otherwise() {
        if (response.successful) activity.finishWithResult()
    }
}
