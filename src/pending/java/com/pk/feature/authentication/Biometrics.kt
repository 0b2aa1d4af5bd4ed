/*
 * Reports the device's biometric readiness through a lazily created BiometricManager. The state is
 * queried again on every read of the property.
 */
package com.pk.feature.authentication

import androidx.biometric.BiometricManager
import com.pk.CommonApp

object Biometrics {

    private val biometricManager: BiometricManager by lazy {
        BiometricManager.from(CommonApp.context)
    }

    val state: BiometricState
        get() = when (biometricManager.canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS -> BiometricState.AVAILABLE
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> BiometricState.NOT_ENROLLED
            else -> BiometricState.NOT_AVAILABLE
        }
}
