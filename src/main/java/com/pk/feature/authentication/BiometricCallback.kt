/*
 * Adapts the biometric prompt's callback to optional lambdas that are registered through
 * onSuccess, onFail and onError. Each registration replaces the previous handler. If no error
 * handler is set, an error falls back to the fail handler.
 */
package com.pk.feature.authentication

import androidx.biometric.BiometricPrompt.AuthenticationCallback
import androidx.biometric.BiometricPrompt.AuthenticationResult

class BiometricCallback : AuthenticationCallback() {

    private var doOnSuccess: ((AuthenticationResult) -> Unit)? = null
    private var doOnFail: (() -> Unit)? = null
    private var doOnError: ((Int, CharSequence) -> Unit)? = null

    override fun onAuthenticationSucceeded(result: AuthenticationResult) {
        doOnSuccess?.invoke(result)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // A set error handler returns Unit, which is non-null, so the elvis fallback to doOnFail
        // runs only when doOnError is null.
        doOnError?.invoke(errorCode, errString) ?: doOnFail?.invoke()
    }

    override fun onAuthenticationFailed() {
        doOnFail?.invoke()
    }

    fun onSuccess(action: (AuthenticationResult) -> Unit) {
        doOnSuccess = action
    }

    fun onFail(action: () -> Unit) {
        doOnFail = action
    }

    fun onError(action: (Int, CharSequence) -> Unit) {
        doOnError = action
    }
}
