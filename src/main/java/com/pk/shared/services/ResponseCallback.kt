package com.pk.shared.services

/**
 * Receives the outcome of an HTTP request: exactly one of these methods is expected per request.
 */
interface ResponseCallback {
    /**
     * Called upon receiving a successful response
     *
     * @param response the string response received
     */
    fun onResponseSuccess(response: String)

    /**
     * Called upon receiving an error
     *
     * @param throwable the throwable received from the http client
     */
    fun onResponseError(throwable: Throwable)
}
