/*
 * Three outcomes of the device biometric check, as mapped by Biometrics.
 */
package com.pk.global

enum class BiometricState {
    AVAILABLE, NOT_AVAILABLE, NOT_ENROLLED
}
