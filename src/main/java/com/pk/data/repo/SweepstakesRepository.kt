/*
 * Loads the sweepstakes list and submits entries to it. getApi copies the response-wide update
 * flag onto every contest before handing the list to the singleton's handler. enterSweepstakes
 * sends an entry, forces the list to reload and answers the caller only after that reload first
 * emits.
 */
package com.pk.data.repo

import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.Sweepstakes
import com.pk.data.model.SweepstakesEntryRequest
import com.pk.data.model.SweepstakesEntryResponse
import com.pk.extension.observeOnce

class SweepstakesRepository: BaseRepository<ArrayList<Sweepstakes>>() {
    companion object {
        val instance = SweepstakesRepository()
    }

    fun enterSweepstakes(id: Int, quantity: Int, callback: ApiCallback<SweepstakesEntryResponse>) {
        val request = SweepstakesEntryRequest(id, quantity)
        ApiClient.getService().enterSweepstakes(request)
            .enqueue(ApiCallback(null) {
                this.onSuccess { response ->
                    val liveData = instance.refresh(force = true)
                    // Hand the entry result to the caller once the refreshed contests arrive
                    liveData.observeOnce { callback.onSuccess?.invoke(response) }
                    // Rewards are force-refreshed too, but the caller is not made to wait for
                    // them.
                    RewardsRepository.instance.refresh(force = true)
                }
                // A failed entry goes straight to the caller, with nothing refreshed.
                this.onError { callback.onError?.invoke(it) }
            })
    }

    override fun getApi() {
        ApiClient.getService().getSweepstakes()
            .enqueue(ApiCallback {
                this.onSuccess {
                    // A null response or null contests list yields null; otherwise, with
                    // availableToUpdate true, each of, say, three contests gets canUpdate true and
                    // all three are passed on in a new ArrayList.
                    val contests = it?.let { response ->
                        response.contests?.onEach { it.canUpdate = response.availableToUpdate }
                            ?.let { ArrayList(it) }
                    }
                    instance.handler.onSuccess?.invoke(contests)
                }
                this.onError {
                    instance.handler.onError?.invoke(it)
                }
            })
    }
}
