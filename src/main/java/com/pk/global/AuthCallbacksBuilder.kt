package com.pk.global

/**
 * What to do when the user passes the biometric prompt, or cancels it.
 */
class AuthCallbacksBuilder {
    var success: () -> Unit = {}
    var cancel: () -> Unit = {}

    fun onSuccess(block: () -> Unit) {
        success = block
    }

    fun onCancel(block: () -> Unit) {
        cancel = block
    }
}
