package com.pk.shared.sharedPreferences

import com.pk.util.SharedPrefsStore

/**
 * Values the shared layer keeps between runs.
 */
object Prefs {
    /** The ChaCha key and nonce, base64. */
    var key: String? by SharedPrefsStore("CHACHA_KEY", null)
    var nonce: String? by SharedPrefsStore("CHACHA_NONCE", null)
}
