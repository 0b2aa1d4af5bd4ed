package com.pk.ui.activity

import com.pk.data.api.ApiCallback
import com.pk.data.model.Sweepstakes
import com.pk.data.repo.SweepstakesRepository
import com.synevo.util.DialogCallbacks

/**
 * The confirmed entry: enters the chosen number of entries into [sweepstakes]; the reply goes to
 * the entry handlers.
 */
class EntryConfirmListener(val activity: SweepstakesDetailActivity, val sweepstakes: Sweepstakes) : DialogCallbacks() {
    /**
     * The number of entries is read when the user confirms, not when the dialog opened.
     */
    override fun onPositive() {
        activity.showLoading()
        // Loading shows until SweepstakesEntryRequestHandler takes the reply.
        SweepstakesRepository.instance.enterSweepstakes(
            sweepstakes.id,
            activity.selectedEntries,
            ApiCallback(null, SweepstakesEntryRequestHandler(activity))
        )
    }
}
