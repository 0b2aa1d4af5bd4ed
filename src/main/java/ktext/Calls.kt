package ktext

import com.pk.data.api.ApiCallback
import retrofit2.Call

/**
 * Runs [call] on the calling thread and hands its result to [callback] there, before returning.
 */
fun <T> enqueue(call: Call<T>, callback: ApiCallback<T>) {
    try {
        // execute() blocks for the whole request; any exception it throws goes to onFailure.
        callback.onResponse(call, call.execute())
    } catch (e: Exception) {
        callback.onFailure(call, e)
    }
}
