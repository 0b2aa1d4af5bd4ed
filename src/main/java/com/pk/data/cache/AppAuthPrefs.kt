package com.pk.data.cache

import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.pk.feature.authentication.BiometricsPrompt
import com.pk.feature.authentication.services.IEncryptor
import com.pk.feature.authentication.services.KTKeyStore
import com.pk.global.AppGlobals
import com.pk.shared.encryption.ChaChaEncryptor
import com.pk.state.AppAuthStateHolder
import com.pk.util.BooleanPref
import com.pk.util.SharedPrefsStore
import net.valbetec.appauth.AppAuthException
import net.valbetec.appauth.KTKeyStoreResult

private const val APP_AUTH_PREFERENCES = "APP_AUTH_PREFERENCES"

/**
 * Holds the app-auth preferences; every delegated value here is bound to APP_AUTH_PREFERENCES
 * through attach.
 */
object AppAuthPrefs {

    var appLockEnabled: Boolean by BooleanPref("KEY_APP_LOCK_ENABLED", false).apply { attach(APP_AUTH_PREFERENCES) }

    /**
     * Chosen once on first use; the key store needs API 23 (M) and key-store mode enabled,
     * otherwise the ChaCha encryptor is used for the whole process.
     */
    val encryptor: IEncryptor by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppAuthStateHolder.isKeyStoreEnabled()) KTKeyStore() else ChaChaEncryptor()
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
            run { encryptor.update() }
            storeRefreshToken(refreshToken)
        } catch (error: AppAuthException) {
            // Only a USER_NOT_AUTHENTICATED failure on the first attempt gets a biometric retry;
            // any other error, or a second failure, is rethrown.
            if (!retry || error.result != KTKeyStoreResult.USER_NOT_AUTHENTICATED) {
                throw error
            }
            val activity = AppGlobals.currentActivity
            activity?.let {
                BiometricsPrompt().title("Unlock App").confirmationRequired(true).build(it as FragmentActivity) {
                        // retry = false so a second USER_NOT_AUTHENTICATED rethrows instead of
                        // prompting again.
                        onSuccess { reSaveRefreshToken(retry = false) }
                        onFail { throw error }
                }.authenticate()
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

    fun isSignedIn() = refreshToken != null

}
