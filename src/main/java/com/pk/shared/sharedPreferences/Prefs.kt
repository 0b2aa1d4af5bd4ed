package com.pk.shared.sharedPreferences

import com.pk.util.BooleanPref
import com.pk.util.SharedPrefsStore

/**
 * Values the shared layer keeps between runs.
 */
object Prefs {
    /** The ChaCha key and nonce, base64. */
    var key: String? by SharedPrefsStore("CHACHA_KEY", null)
    /**
     * Null until stored, like the key.
     */
    var nonce: String? by SharedPrefsStore("CHACHA_NONCE", null)

    /** Set once the account-management tutorial was seen to its end. */
    var accountManagerIntroShown: Boolean by BooleanPref("ACCOUNT_MANAGER_INTRO_SHOWN", false)
}
