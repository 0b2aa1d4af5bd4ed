package com.pk

/**
 * Null for null or empty text, so `?.let` and `?:` can treat both as absent.
 */
fun <T : CharSequence> T?.emptyToNull(): T? = if (isNullOrEmpty()) null else this

/**
 * Text as the user's language shows it. The app ships one language, so it is shown as given.
 */
fun localize(text: String): String = text

/**
 * A description as the app shows it: each word capitalised, the rest lower case ("PAYMENT
 * RECEIVED" reads "Payment Received").
 */
fun String.formatDescription(): String =
    trim().lowercase().split(Regex("\\s+")).joinToString(" ") { w -> w.replaceFirstChar { it.uppercase() } }
