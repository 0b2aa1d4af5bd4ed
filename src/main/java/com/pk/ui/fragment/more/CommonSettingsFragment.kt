/*
 * Base settings screen: onViewCreated binds its views and opens the edit-account, reset-password,
 * contact, preferences and terms screens from their rows. The fingerprint row appears only when
 * biometrics are available or not enrolled, and its switch mirrors AppAuthPrefs.appLockEnabled.
 * onFingerprintToggled changes that flag only after a biometric prompt succeeds; on cancel it puts
 * back both the flag and the switch. The notifications row first refreshes PreferencesRepository
 * and opens PreferencesActivity only after a successful result.
 */
package com.pk.ui.fragment.more

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.isVisible
import biometric.BiometricPromptHelper
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.data.cache.AppAuthPrefs
import com.pk.data.repo.PreferencesRepository
import com.pk.data.repo.Status
import com.pk.extension.observe
import com.pk.global.AuthCallbacksBuilder
import com.pk.global.BiometricState
import com.pk.global.Biometrics
import com.pk.ui.activity.BaseActivity
import com.pk.ui.activity.ContactUsActivity
import com.pk.ui.activity.EditAccountInfoActivity
import com.pk.ui.activity.FingerprintToggleListener
import com.pk.ui.activity.ResetPasswordActivity
import com.pk.ui.activity.preferences.PreferencesActivity
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.fragment.BaseFragment
import com.pk.ui.fragment.FragmentListeners
import com.pk.util.DebouncingClickListener.setDebouncedClickListener
import tracking.AnalyticsTracker
import papyrus.core.NavigatorProvider

abstract class CommonSettingsFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun openTermsRules(fragment: CommonSettingsFragment) {
            fragment.context?.let { context ->
                val termsUrl = fragment.getString(R.string.terms_rules_url)
                try {
                    CustomTabsIntent.Builder()
                        .apply { setToolbarColor(Res.color(R.color.venetian_red)) }
                        .build().launchUrl(context, Uri.parse(termsUrl))
                } catch (ignore: Exception) {
                    try {
                        NavigatorProvider.navigator().start(
                            Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl))
                        )
                    } catch (ignore: Exception) {}
                }
            }
        }

        @JvmStatic
        fun onFingerprintToggled(fragment: CommonSettingsFragment, buttonView: CompoundButton, isChecked: Boolean) {
            val biometricPromptHelper: BiometricPromptHelper
            val callbacks: AuthCallbacksBuilder.() -> Unit
            if (isChecked && !AppAuthPrefs.appLockEnabled) {
                when (Biometrics.currentState()) {
                    // With no biometrics enrolled, the switch is unchecked and an alert is shown
                    // instead of a prompt.
                    BiometricState.NOT_ENROLLED -> {
                        // Don't enable switch
                        buttonView.isChecked = false

                        AlertDialog.AlertDialogBuilder().apply {
                            setTitleRes(R.string.oops)
                            setMessageRes(R.string.no_fingerprints_registered)
                            setPositiveRes(R.string.ok)
                            callbacks(NotEnrolledClickListener(fragment, buttonView))
                            launch(args)
                        }
                        return
                    }
                    // On success the lock flag is set. On cancel it is cleared and the switch is
                    // unchecked. The refresh token is re-saved in both cases.
                    BiometricState.AVAILABLE -> {
                        biometricPromptHelper = BiometricPromptHelper(1).apply {
                            setConfirmationRequired(true)
                            title = "Lock App"
                            description = "Lock the app for future launches."
                        }
                        callbacks = {
                            onSuccess {
                                AppAuthPrefs.appLockEnabled = true
                                AppAuthPrefs.reSaveRefreshToken()
                            }
                            onCancel {
                                AppAuthPrefs.appLockEnabled = false
                                AppAuthPrefs.reSaveRefreshToken()
                                buttonView.isChecked = false
                            }
                        }
                    }
                    else -> return
                }
            } else {
                // Passes only when unchecked while locked. The callbacks change the flag before
                // they change the switch. If setting isChecked re-enters here, the guard then sees
                // a matching state and returns: for example, after an unlock is cancelled, flag
                // true plus checked true exits at once.
                if (!(!isChecked and AppAuthPrefs.appLockEnabled)) return
                biometricPromptHelper = BiometricPromptHelper(1).apply {
                    setConfirmationRequired(true)
                    title = "Unlock App"
                    description = "Unlock the app for future launches."
                }
                callbacks = {
                    onSuccess {
                        AppAuthPrefs.appLockEnabled = false
                        AppAuthPrefs.reSaveRefreshToken()
                    }
                    onCancel {
                        AppAuthPrefs.appLockEnabled = true
                        buttonView.isChecked = true
                        AppAuthPrefs.reSaveRefreshToken()
                    }
                }
            }
            // Callbacks are registered on the helper before the prompt is shown.
            biometricPromptHelper.authenticate(fragment, callbacks)
            biometricPromptHelper.show()
        }

        const val initialIndex = 0
    }

    /**
     * These views are assigned in onViewCreated. Reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fingerprint: View
    lateinit var fingerprintSignInSwitch: SwitchCompat
    lateinit var editAccount: View
    lateinit var resetPassword: View
    lateinit var labelVersion: TextView
    lateinit var contactUs: View
    lateinit var signOut: View
    lateinit var notifications: View
    lateinit var terms: View

    override fun getLayoutRes(): Int = R.layout.fragment_settings

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        setTitle(Res.string(R.string.settings_title))
        // After the back navigation is set, the navigation view is tinted white when it is an
        // ImageView; the as? cast leaves any other view untouched.
        toolbar.setNavigation(R.drawable.ic_back, MoreMenuClickListener(this, 1))

        (toolbar.findViewById<View?>(R.id.toolbar_navigation) as? ImageView)?.setColorFilter(
            Color.WHITE
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fingerprint = view.findViewById(R.id.fingerprint)
        fingerprintSignInSwitch = view.findViewById(R.id.fingerprintSignInSwitch)
        editAccount = view.findViewById(R.id.edit_account)
        resetPassword = view.findViewById(R.id.reset_password)
        labelVersion = view.findViewById(R.id.label_version)
        contactUs = view.findViewById(R.id.contact_us)
        signOut = view.findViewById(R.id.sign_out)
        notifications = view.findViewById(R.id.notifications)
        terms = view.findViewById(R.id.terms)

        // A NOT_ENROLLED state still shows the row, so toggling it can reach the alert in
        // onFingerprintToggled. Any other state hides the row, and the switch keeps its default
        // checked state.
        when (Biometrics.currentState()) {
            BiometricState.AVAILABLE,
            BiometricState.NOT_ENROLLED -> {
                fingerprint.isVisible = true
                fingerprintSignInSwitch.isChecked = AppAuthPrefs.appLockEnabled
            }
            else -> fingerprint.isVisible = false
        }

        editAccount.setDebouncedClickListener {
            startActivity(Intent(context, EditAccountInfoActivity::class.java))
        }

        resetPassword.setDebouncedClickListener {
            startActivity(Intent(context, ResetPasswordActivity::class.java))
        }

        // The listener is attached after isChecked has been set from the preference, so that
        // initial assignment does not trigger it.
        fingerprintSignInSwitch.setOnCheckedChangeListener(FingerprintToggleListener(this))

        AnalyticsTracker.trackView(labelVersion)
        labelVersion.text =
            if ("baseProd" == "baseProd" && "baseProd" == "fleetProd")
                @Suppress("SpellCheckingInspection")
                Res.string(com.synevo.R.string.app_name) + " 3.14.0)"
            else
                @Suppress("SpellCheckingInspection")
                Res.string(com.synevo.R.string.app_name) + " 3.14.0 (122)"

        contactUs.setDebouncedClickListener {
            startActivity(ContactUsActivity::class.java, null, false)
        }

        signOut.setOnClickListener(FragmentListeners.signOutClickListener)

        notifications.setDebouncedClickListener {
            showLoading()

            // Each emission hides the loader first. A LOADING status then shows it again, and
            // SUCCESSFUL or ERROR leave it hidden.
            PreferencesRepository.refresh().observe {
                hideLoading()

                when (it.status) {
                    Status.SUCCESSFUL -> {
                        startActivity(Intent(context, PreferencesActivity::class.java))
                    }
                    Status.ERROR -> {
                        (activity as BaseActivity?)?.showError(it.error)
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    else -> { }
                }
            }
        }

        // The terms row uses the same listener class as toolbar navigation, with a different
        // integer argument.
        terms.setOnClickListener(MoreMenuClickListener(this, 0))
    }
}
