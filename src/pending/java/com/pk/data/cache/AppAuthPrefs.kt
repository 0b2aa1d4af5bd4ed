package com.pk.data.cache

import android.os.Build
import biometric.BiometricPromptHelper
import com.pk.global.AppGlobals
import com.pk.state.AppAuthStateHolder
import com.pk.util.BooleanPref
import com.pk.util.SharedPrefsStore
import crypto.Encryptor
import crypto.KeyStoreEncryptor
import crypto.PlainEncryptor
import net.valbetec.appauth.AppAuthException
import net.valbetec.appauth.KTKeyStoreResult

/**
 * Holds the app-auth preferences; every delegated value here is bound to APP_AUTH_PREFERENCES
 * through attach.
 */
object AppAuthPrefs {

    var appLockEnabled: Boolean by BooleanPref("KEY_APP_LOCK_ENABLED", false).apply { attach(APP_AUTH_PREFERENCES) }

    /**
     * Chosen once on first use; KeyStoreEncryptor needs API 23 (M) and key-store mode enabled,
     * otherwise PlainEncryptor is used for the whole process.
     */
    val encryptor: Encryptor by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppAuthStateHolder.isKeyStoreEnabled()) KeyStoreEncryptor() else PlainEncryptor()
    }

    var refreshToken: String? by SharedPrefsStore("KEY_REFRESH_TOKEN", null).apply { attach(APP_AUTH_PREFERENCES) }

    // Decrypted value of the stored refresh token
    val refreshToken2: String?
        get() = refreshToken?.let(encryptor::decrypt)

    // Re-encrypts the stored refresh token; asks for a biometric unlock when the key store needs user authentication
    fun reSaveRefreshToken(retry: Boolean = true) {
        try {
            // Decrypt before resetKey: once the key is reset the stored ciphertext can no longer
            // be read with it.
            val refreshToken = refreshToken2
            run { encryptor.resetKey() }
            storeRefreshToken(refreshToken)
        } catch (error: AppAuthException) {
            // Only a USER_NOT_AUTHENTICATED failure on the first attempt gets a biometric retry;
            // any other error, or a second failure, is rethrown.
            if (!retry || error.result != KTKeyStoreResult.USER_NOT_AUTHENTICATED) {
                throw error
            }
            val activity = AppGlobals.currentActivity
            activity?.let {
                BiometricPromptHelper(1).apply {
                    title = "Unlock App"
                    confirmationRequired = true
                    show(it) {
                        // retry = false so a second USER_NOT_AUTHENTICATED rethrows instead of
                        // prompting again.
                        onSuccess { reSaveRefreshToken(retry = false) }
                        onFailure { throw error }
                    }
                }
            } ?: throw error
        }
    }

    /**
     * Null clears the stored token; anything else is stored encrypted.
     */
    fun storeRefreshToken(refreshToken: String?) {
        this.refreshToken = refreshToken?.let(encryptor::encrypt)
    }

    val configHash by SharedPrefsStore("KEY_LAST_HASH", null).apply { attach(APP_AUTH_PREFERENCES) }

}
