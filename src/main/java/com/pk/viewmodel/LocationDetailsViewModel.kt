/*
 * Holds one store's details as observable state. It starts with the store it was given, and
 * refresh replaces that with a fresh network fetch. A refresh first posts LOADING and requests the
 * store by its id string. It then posts SUCCESSFUL with the result stamped with the current time,
 * or ERROR with the failure.
 */
package com.pk.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient2
import com.pk.data.model.KwikTripLocation
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import org.joda.time.DateTime

class LocationDetailsViewModel(store: KwikTripLocation.Store) : ViewModel() {

    val storeId: String = store.id.toString()

    val storeState = MutableLiveData<Resource<KwikTripLocation.Store>>()

    init {
        // Assigning value directly lets observers see the given store at once, but it must run on
        // the main thread.
        storeState.value = Resource(Status.SUCCESSFUL, store, null)
    }

    fun refresh() {
        storeState.postValue(Resource(Status.LOADING, null, null))
        ApiClient2.getInstance().getLocationDetails(storeId)
            .enqueue(ApiCallback<KwikTripLocation.Store> {
                onSuccess {
                    // With the safe call, a null body still posts SUCCESSFUL, carrying null data.
                    it?.updatedAt = DateTime.now()
                    storeState.postValue(Resource(Status.SUCCESSFUL, it, null))
                }
                onError {
                    storeState.postValue(Resource(Status.ERROR, null, it))
                }
            })
    }

}
