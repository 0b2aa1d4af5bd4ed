/*
 * Outcome codes for keystore operations, carried by AppAuthException.
 */
package com.pk.feature.authentication

enum class KTKeyStoreResult {
    SUCCESS,
    METHOD_INVALID_INPUT,
    KEYSTORE_ERROR,
    CRYPTOGRAPHY_ERROR,
    KEY_DOES_NOT_EXIST,
    KEY_ALREADY_EXISTS,
    DEVICE_NOT_SECURED,
    USER_NOT_AUTHENTICATED,
    KEY_INVALIDATED_BY_DEVICE_CREDENTIAL_CHANGE,
}
