package com.pk.util

/**
 * Receives the option picked in a picker dialog.
 */
fun interface PickerResultListener<T> {
    /**
     * The result is nullable, so implementations must handle null.
     */
    fun onResult(result: T?)
}
