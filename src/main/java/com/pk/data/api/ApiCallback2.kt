package com.pk.data.api

import com.pk.data.model.Error
import retrofit2.Call

/**
 * A callback for calls run on the calling thread, with the error handling of LegacyApiCallback.
 */
abstract class ApiCallback2<T> {

    open fun onSuccess(response: T?) {}

    open fun onFailure(error: Error?) {}

    /**
     * Runs [call] now and hands its result to onSuccess or onFailure.
     */
    @Suppress("UNCHECKED_CAST")
    fun synchronously(call: Call<*>) {
        // This blocks until the call ends, so the main thread must not call it.
        LegacyApiCallback(object : LegacyApiCallback.ApiResponseInterface<T> {
            override fun onSuccess(response: T?) = this@ApiCallback2.onSuccess(response)
            override fun onFailure(error: Error) = this@ApiCallback2.onFailure(error)
        }).synchronously(call as Call<T>)
    }
}
