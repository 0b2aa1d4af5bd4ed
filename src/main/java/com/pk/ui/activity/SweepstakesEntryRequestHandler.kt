/*
 * Receives the entry request's callback, hides loading straight away, then registers the success
 * and error handlers, both bound to the same activity.
 */
package com.pk.ui.activity

import com.pk.data.api.ApiCallback
import com.pk.data.model.SweepstakesEntryResponse

internal class SweepstakesEntryRequestHandler(val activity: SweepstakesDetailActivity) : (ApiCallback<SweepstakesEntryResponse>) -> Unit {
    override fun invoke(callback: ApiCallback<SweepstakesEntryResponse>) {
        activity.hideLoading()
        callback.onSuccess(SweepstakesEntrySuccessHandler(activity))
        callback.onError(SweepstakesEntryErrorHandler(activity))
    }
}
