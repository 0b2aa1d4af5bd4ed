package com.pk.state

import android.content.Intent
import com.pk.data.cache.AppAuthPrefs
import com.pk.data.cache.CachePrefs
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.valbetec.appauth.AppAuthConfig
import java.security.MessageDigest

/**
 * The signed-in session: the tokens in memory, and the refresh token that AppAuthPrefs keeps
 * encrypted between runs.
 */
object AppAuthStateHolder {

    /**
     * Held in memory only; of these, only the refresh token is stored.
     */
    var accessToken: String? = null
    var accessTokenHash: String? = null
    var refreshToken: String? = null
    var tokenType: String? = null
    /** When the access token runs out, in epoch milliseconds. */
    var tokenExpiry: Long = 0

    /** Whether the app lock was passed in this run. */
    var unlocked = false

    /** The refresh token of the session, or null when signed out. */
    val session: String?
        get() = refreshToken

    /**
     * Loads the stored refresh token when none is held yet; it throws AppAuthException when the
     * key store cannot read it.
     */
    fun initialize() {
        // A held token is kept; storage is read only when none is held.
        if (refreshToken == null) refreshToken = AppAuthPrefs.refreshToken2
    }

    /**
     * Drops what is held in memory and loads the stored session again.
     */
    fun refreshState() {
        // Memory is cleared first, so initialize() reads storage again.
        accessToken = null
        accessTokenHash = null
        refreshToken = null
        tokenType = null
        tokenExpiry = 0
        initialize()
    }

    /** Reads the stored token through the encryptor; throws AppAuthException when the key store cannot. */
    fun hasStoredToken() = AppAuthPrefs.refreshToken2 != null

    /**
     * True from storage alone, even before initialize() has run.
     */
    fun hasSession() = refreshToken != null || AppAuthPrefs.isSignedIn()

    fun isLoggedIn() = hasSession()

    /** The key store holds the refresh token only behind the app lock. */
    fun isKeyStoreEnabled() = AppAuthPrefs.appLockEnabled

    /**
     * Logged-out is checked first; without the app lock the unlocked flag is not consulted.
     */
    fun currentState(): AppAuthUserState = when {
        !hasSession() -> AppAuthUserState.LOGGED_OUT
        !AppAuthPrefs.appLockEnabled -> AppAuthUserState.LOGGED_IN
        unlocked -> AppAuthUserState.UNLOCKED
        else -> AppAuthUserState.LOCKED
    }

    /**
     * Signs out: the session is dropped from memory and from storage.
     */
    fun clear() {
        accessToken = null
        accessTokenHash = null
        refreshToken = null
        tokenType = null
        tokenExpiry = 0
        unlocked = false
        // Storage is cleared too, so the next run starts signed out.
        AppAuthPrefs.storeRefreshToken(null)
        CachePrefs.loggedIn = false
    }

    fun hashToken(token: String?): String? = token?.let {
        // Lowercase hex, two digits per byte: 64 characters for SHA-256; null gives null.
        MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).joinToString("") { byte -> "%02x".format(byte) }
    }

    /**
     * Completes an interactive sign-in: the authorization code in [intent] is exchanged for
     * tokens, which become the session. [done] gets null, or the failure.
     */
    fun completeAuthorization(intent: Intent, done: (AuthorizationException?) -> Unit) {
        // Without a response the intent's error is passed on, or a general one when the intent has
        // none.
        val response = AuthorizationResponse.fromIntent(intent)
            ?: return done(AuthorizationException.fromIntent(intent) ?: AuthorizationException.GeneralErrors.INVALID_REGISTRATION_RESPONSE)
        val service = AuthorizationService(AppAuthConfig.context, AppAuthConfig.appAuthConfiguration)
        service.performTokenRequest(response.createTokenExchangeRequest()) { tokens, error ->
            service.dispose()
            tokens?.let {
                accessToken = it.accessToken
                accessTokenHash = hashToken(it.accessToken)
                refreshToken = it.refreshToken
                tokenType = it.tokenType
                // A missing expiry is kept as 0.
                tokenExpiry = it.accessTokenExpirationTime ?: 0
                // Only on success: on failure the held and stored tokens stay as they were.
                AppAuthPrefs.storeRefreshToken(it.refreshToken)
            }
            // Called after the tokens are stored, so the session is in place when done runs.
            done(error)
        }
    }
}
