/*
 * Loads, updates and registers the signed-in user. load, fetch and liveDataFor call refresh
 * without force, leaving the base class to decide whether a request is made, and liveDataFor maps
 * the result down to its user data. getApi hands the repository handler to the callback and only
 * adds an AppState update on success. update reports success only after a forced reload emits,
 * while registerUser passes its callback straight through and refreshes nothing.
 */
package com.pk.data.repo

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.api.ApiClient2
import com.pk.data.model.Error
import com.pk.data.model.RegisterModelRequest
import com.pk.data.model.RegisterModelResponse
import com.pk.data.model.User
import com.pk.data.model.UserUpdateRequest
import com.pk.extension.observeOnce
import tracking.AppState
import tracking.updateUserState

class UserRepository: BaseRepository<User>() {
    companion object {
        val instance = UserRepository()

        /** The user, loaded once or again after a failure. */
        fun load() = instance.refresh()

        /** The signed-in user, loaded when not yet loaded. */
        fun liveDataFor(): LiveData<User?> = instance.refresh().map { it.data }
    }

    /** The user, loaded once or again after a failure. */
    fun fetch() = refresh()

    override fun getApi() {
        ApiClient.getService().getUser()
            .enqueue(ApiCallback(handler) {
                this.onSuccess {
                    // When the response body is null, every field here is null and is passed on as
                    // such.
                    AppState.updateUserState(
                        pkaid = it?.accountId,
                        first = it?.firstName,
                        last = it?.lastName,
                        zip = it?.address?.zip)
                }
            })
    }

    fun update(request: UserUpdateRequest, callback: (Error?) -> Unit) {
        ApiClient.getService().setUser(request)
            .enqueue(ApiCallback(null) {
                this.onSuccess {
                    val liveData = instance.refresh(force = true)
                    // A null error tells the caller the refreshed user has arrived
                    liveData.observeOnce { callback.invoke(null) }
                }

                // A failed update hands its error to the caller without any reload.
                this.onError { callback.invoke(it) }
            })
    }

    fun registerUser(registerModelRequest: RegisterModelRequest, callback: ApiCallback<RegisterModelResponse>) {
        // Goes through the second API client; the caller's callback is given to ApiCallback with
        // an empty block, so no handling is added here.
        ApiClient2.getService().registerUser(registerModelRequest)
            .enqueue(ApiCallback(callback) { })
    }
}
