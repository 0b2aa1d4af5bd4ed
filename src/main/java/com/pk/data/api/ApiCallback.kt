package com.pk.data.api

import com.pk.data.model.Error
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit callback with the error handling of LegacyApiCallback (the error body as Error with
 * the HTTP code, sign-out on 401). Handlers are set in the builder block, or by overriding
 * onSuccess and onFailure; a parent gets the result after them.
 */
open class ApiCallback<T>(private val parent: ApiCallback<T>? = null, init: ApiCallback<T>.() -> Unit = {}) : Callback<T> {

    // Only one handler of each kind is kept. Setting a handler again replaces the earlier one.
    var onSuccess: ((T?) -> Unit)? = null
    var onError: ((Error) -> Unit)? = null

    // Other names callers read the handlers by.
    val successCallback get() = onSuccess
    val onFailure get() = onError
    val errorCallback get() = onError
    val errorListener get() = onError

    // This runs before legacy is initialised. Handlers set here are in place before any response
    // arrives.
    init {
        init()
    }

    fun onSuccess(block: (T?) -> Unit) {
        onSuccess = block
    }

    fun onError(block: (Error) -> Unit) {
        onError = block
    }

    fun success(block: (T?) -> Unit) = onSuccess(block)

    fun failure(block: (Error) -> Unit) = onError(block)

    // The own handler runs first, then the parent's chain. Overrides should call super to keep
    // both.
    open fun onSuccess(response: T?) {
        onSuccess?.invoke(response)
        parent?.onSuccess(response)
    }

    open fun onFailure(error: Error) {
        onError?.invoke(error)
        parent?.onFailure(error)
    }

    // Forwards to the open methods, so subclass overrides take the result too.
    private val legacy = LegacyApiCallback(object : LegacyApiCallback.ApiResponseInterface<T> {
        override fun onSuccess(response: T?) = this@ApiCallback.onSuccess(response)
        override fun onFailure(error: Error) = this@ApiCallback.onFailure(error)
    })

    // Retrofit calls these on ApiClient's main-thread executor.
    override fun onResponse(call: Call<T>, response: Response<T>) = legacy.onResponse(call, response)

    override fun onFailure(call: Call<T>, t: Throwable) = legacy.onFailure(call, t)
}
