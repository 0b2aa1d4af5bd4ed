package com.pk.data.repo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pk.data.api.ApiCallback

/**
 * Subclasses start a call in getApi() and send its result through handler, which writes into
 * liveData.
 */
abstract class BaseRepository<Response> {
    var liveData = MutableLiveData<Resource<Response>>()

    // Loads only when nothing was loaded yet or the last load failed, and never while a load is running, unless forced
    fun refresh(force: Boolean = false): LiveData<Resource<Response>> {
        if ((liveData.value?.status != Status.LOADING && (liveData.value == null || liveData.value?.status == Status.ERROR)) || force) {
            liveData.value = Resource(Status.LOADING)
            getApi()
        }
        return liveData
    }

    open fun reset() {
        // Observers of the old LiveData get no more updates after this. Callers must observe the
        // value that refresh() returns next.
        liveData = MutableLiveData()
    }

    open fun getApi() = fetchData()

    /** Starts the load; subclasses override this or getApi. */
    open fun fetchData() {}

    val handler = ApiCallback<Response> {
        onSuccess {
            liveData.value = Resource(data = it)
        }
        onError {
            liveData.value = Resource(Status.ERROR, error = it)
        }
    }
}
