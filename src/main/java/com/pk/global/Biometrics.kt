/*
 * Reports whether biometric login can be used by mapping canAuthenticate codes onto
 * BiometricState, treating every code except success and none-enrolled as not available.
 */
package com.pk.global

import androidx.biometric.BiometricManager
import com.pk.CommonApp

object Biometrics {
    private val biometricManager: BiometricManager by lazy { BiometricManager.from(CommonApp.context) }
    fun currentState() = biometricManager.run {
        canAuthenticate()
    }.run {
        when {
            this == BiometricManager.BIOMETRIC_SUCCESS -> BiometricState.AVAILABLE
            this == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> BiometricState.NOT_ENROLLED
            else -> BiometricState.NOT_AVAILABLE
        }
    }
}
