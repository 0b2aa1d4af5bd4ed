package biometric

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.pk.global.AuthCallbacksBuilder

/**
 * The system's biometric prompt: set the texts, [authenticate] with what to do on the outcome,
 * then [show]. [type] 1 asks for a strong biometric (a fingerprint).
 */
class BiometricPromptHelper(private val type: Int) {
    var title: String = ""
    var description: String? = null
    private var confirmationRequired = true
    private var prompt: BiometricPrompt? = null

    fun setConfirmationRequired(required: Boolean) {
        confirmationRequired = required
    }

    fun authenticate(fragment: Fragment, callbacks: AuthCallbacksBuilder.() -> Unit) {
        val outcome = AuthCallbacksBuilder().apply(callbacks)
        prompt = BiometricPrompt(fragment, ContextCompat.getMainExecutor(fragment.requireContext()), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = outcome.success()

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = outcome.cancel()
        })
    }

    fun show() {
        prompt?.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setDescription(description)
                .setConfirmationRequired(confirmationRequired)
                .setAllowedAuthenticators(if (type == 1) BiometricManager.Authenticators.BIOMETRIC_STRONG else BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .setNegativeButtonText("Cancel")
                .build()
        )
    }
}
