/*
 * Fluent wrapper that gathers prompt settings, then binds a BiometricPrompt to an activity or
 * fragment with a configured BiometricCallback. build must be called before authenticate, because
 * prompt is lateinit and would throw if it were unset. PromptInfo is built at each authenticate
 * call, so setters called after build still take effect.
 */
package com.pk.feature.authentication

import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import papyrus.util.PapyrusExecutor
import java.util.concurrent.Executor

class BiometricsPrompt {
    private val promptInfoBuilder = PromptInfo.Builder()
    /**
     * Results arrive on the UI executor unless backgroundResult is called. The executor is
     * captured in build, so backgroundResult must come first.
     */
    private var executor: Executor = PapyrusExecutor.ui()

    private lateinit var prompt: BiometricPrompt

    fun title(title: CharSequence) = apply { promptInfoBuilder.setTitle(title) }
    fun subtitle(subtitle: CharSequence?) = apply { promptInfoBuilder.setSubtitle(subtitle) }
    fun description(description: CharSequence?) = apply { promptInfoBuilder.setDescription(description) }
    fun negative(text: CharSequence) = apply { promptInfoBuilder.setNegativeButtonText(text) }
    fun confirmationRequired(requireConfirmation: Boolean) = apply { promptInfoBuilder.setConfirmationRequired(requireConfirmation) }
    fun deviceCredentialAllowed(enable: Boolean) = apply { promptInfoBuilder.setDeviceCredentialAllowed(enable) }

    fun backgroundResult() = apply {
        executor = PapyrusExecutor.background()
    }

    fun build(
        activity: FragmentActivity,
        configurator: BiometricCallback.() -> Unit
    ) = apply { prompt = BiometricPrompt(activity, executor, BiometricCallback().apply { configurator() }) }

    fun build(
        fragment: Fragment,
        configurator: BiometricCallback.() -> Unit
    ) = apply { prompt = BiometricPrompt(fragment, executor, BiometricCallback().apply { configurator() }) }

    fun authenticate() {
        prompt.authenticate(promptInfoBuilder.build())
    }

    fun authenticate(crypto: BiometricPrompt.CryptoObject) {
        // Passes a CryptoObject so the success result carries the crypto object that the
        // authentication unlocked.
        prompt.authenticate(promptInfoBuilder.build(), crypto)
    }
}
