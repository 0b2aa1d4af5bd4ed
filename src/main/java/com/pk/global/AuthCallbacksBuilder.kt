package com.pk.global

/**
 * What to do when the user passes the biometric prompt, or cancels it.
 */
class AuthCallbacksBuilder {
    /**
     * Each outcome defaults to doing nothing; setting it again replaces the earlier block.
     */
    var success: () -> Unit = {}
    var cancel: () -> Unit = {}
    var failure: () -> Unit = {}

    fun onSuccess(block: () -> Unit) {
        success = block
    }

    fun onCancel(block: () -> Unit) {
        cancel = block
    }

    /** The prompt ended without a pass (refused, cancelled or locked out). */
    fun onFailure(block: () -> Unit) {
        failure = block
    }
}
