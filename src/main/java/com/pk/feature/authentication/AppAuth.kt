package com.pk.feature.authentication

/**
 * Sign-in constants.
 */
object AppAuth {
    /** The key store alias of the key that encrypts the refresh token. */
    const val keyAlias = "app_auth_refresh_token_key"
}
