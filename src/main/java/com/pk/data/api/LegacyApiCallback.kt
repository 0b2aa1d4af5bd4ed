/*
 * Adapts a Retrofit Callback to the two-method ApiResponseInterface. Successful responses pass
 * their body to onSuccess. Failed ones become an Error, are reported to
 * Analytics.commonAnalytics.trackError and are then passed to onFailure. An HTTP 401 while
 * NavigatorProvider is ready logs the user out via CommonApp.logout instead of reaching onFailure.
 * synchronously applies the same handling on the calling thread via Call.execute. When the
 * interface is null, failures are still tracked but nothing is notified.
 */
package com.pk.data.api

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.CommonApp
import com.pk.pick
import com.pk.data.model.Error
import com.pk.util.Analytics
import tracking.AnalyticsTracker
import java.security.cert.CertPathValidatorException
import papyrus.core.NavigatorProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Keep
class LegacyApiCallback<T> constructor(private var apiResponseInterface: ApiResponseInterface<T>?) : Callback<T> {

    @Keep
    interface ApiResponseInterface<T> {
        fun onSuccess(response: T?)
        fun onFailure(error: Error)
    }

    /**
     * Malformed JSON yields an Error holding the parser message, or generic_error when that
     * message is missing. Any other exception yields null, as does an empty body (Gson returns
     * null for it), and onResponse then substitutes a generic Error.
     */
    private fun getError(errorBody: String): Error? {
        return try {
            Gson().fromJson(errorBody, Error::class.java)
        }catch(parseException: JsonSyntaxException) {
            Error().apply {
                message = (parseException.message != null).pick(
                    parseException.message,
                    Res.string(R.string.generic_error)
                )
            }
        }
        catch (sE:Exception) {
            null
        }
    }

    /**
     * These are network-level failures with no HTTP status. Certificate path errors show as
     * no_internet; other errors use the throwable's message or generic_error. The tracked code is
     * whatever a new Error holds.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        var error = Error()
        error.message = (t is CertPathValidatorException).pick(
            Res.string(R.string.no_internet),
            (t.message != null).pick(
                t.message,
                Res.string(R.string.generic_error)
            )
        )
        Analytics.commonAnalytics.trackError(
            method = call.request().method,
            endpoint = call.request().url.pathSegments.joinToString("/"),
            errorCode = error.code.toString(),
            errorDescription = error.message ?: "Empty Response Body"
        )
        apiResponseInterface?.onFailure(error ?: return)
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (!response.isSuccessful) {
            // If reading the body fails it becomes null, is tracked as "Empty Response Body" and
            // ends in the generic Error.
            val errorBody = response.errorBody()?.let {
                try {
                    it.string()
                } catch (sE: Exception) {
                    null
                }
            }
            Analytics.commonAnalytics.trackError(
                method = call.request().method,
                endpoint = call.request().url.pathSegments.joinToString("/"),
                errorCode = response.code().toString(),
                errorDescription = errorBody ?: "Empty Response Body"
            )
            var error = errorBody?.let { getError(it) }
            if(error == null) {
                error = Error()
                error.message = Res.string(R.string.generic_error)
            }
            // The HTTP status overwrites any code parsed from the body; for example, a 422 whose
            // JSON carries its own code still reports 422.
            error.code = response.code()

            // On a 401 with a ready navigator, onFailure is never called. Without a ready
            // navigator, a 401 reaches onFailure like any other error.
            if(NavigatorProvider.isReady() && error.code == 401) {
                AnalyticsTracker.log("Logging Out")
                AnalyticsTracker.log(call.request().url.toString())
                CommonApp.logout()
            }else{
                apiResponseInterface?.onFailure(error)
            }
        } else {
             // The body may be null, for example on a 204, and is passed through as is.
             apiResponseInterface?.onSuccess(response.body())
        }
    }

    /**
     * Blocks the calling thread. Exceptions from execute, and also from the onResponse handling
     * including the callbacks it invokes, are routed to onFailure.
     */
    fun synchronously(call: Call<T>) {
        try {
            val result = call.execute()
            onResponse(call, result)
        }catch(serverErrorException: Exception)  {
            onFailure(call, serverErrorException)
        }
    }
}
