package biometric

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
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
    private var deviceCredentialAllowed = false
    val promptInfoBuilder = BiometricPrompt.PromptInfo.Builder()

    /** The device PIN, pattern or password may stand in for the biometric. */
    fun setDeviceCredentialAllowed(allowed: Boolean) {
        deviceCredentialAllowed = allowed
    }

    fun setConfirmationRequired(required: Boolean) {
        confirmationRequired = required
    }

    fun authenticate(fragment: Fragment, callbacks: AuthCallbacksBuilder.() -> Unit) {
        prompt = BiometricPrompt(fragment, ContextCompat.getMainExecutor(fragment.requireContext()), outcomeOf(callbacks))
    }

    fun authenticate(activity: FragmentActivity, callbacks: AuthCallbacksBuilder.() -> Unit) {
        prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), outcomeOf(callbacks))
    }

    private fun outcomeOf(callbacks: AuthCallbacksBuilder.() -> Unit): BiometricPrompt.AuthenticationCallback {
        val outcome = AuthCallbacksBuilder().apply(callbacks)
        return object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = outcome.success()

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                outcome.cancel()
                outcome.failure()
            }
        }
    }

    fun show() {
        val biometric = if (type == 1) BiometricManager.Authenticators.BIOMETRIC_STRONG else BiometricManager.Authenticators.BIOMETRIC_WEAK
        promptInfoBuilder.setTitle(title).setConfirmationRequired(confirmationRequired)
        description?.let { promptInfoBuilder.setDescription(it) }
        if (deviceCredentialAllowed) {
            promptInfoBuilder.setAllowedAuthenticators(biometric or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
        } else {
            promptInfoBuilder.setAllowedAuthenticators(biometric).setNegativeButtonText("Cancel")
        }
        prompt?.authenticate(promptInfoBuilder.build())
    }
}
