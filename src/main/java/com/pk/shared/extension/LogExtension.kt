package com.pk.shared.extension

import android.util.Log

/**
 * Writes [message] to the debug log under the app's tag.
 */
fun logThis(message: String?) {
    // A null message is logged as the text "null"; all lines go under the tag "App".
    Log.d("App", message ?: "null")
}
