/*
 * Biometric readiness, as derived from BiometricManager by Biometrics.state.
 */
package com.pk.feature.authentication

enum class BiometricState {
    AVAILABLE,
    NOT_AVAILABLE,
    NOT_ENROLLED,
}
