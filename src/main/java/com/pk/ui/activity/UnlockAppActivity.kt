/*
 * Decides where the app goes at launch. It shows the splash layout, then asks AppAuthStateHolder
 * whether a token is stored, and sends the user to MainActivity or OnBoardingActivity. Reading the
 * token can throw AppAuthException. When the keystore reports that the user is not authenticated,
 * a device-credential prompt is shown once and the check runs again with retry off, so a second
 * failure goes to onboarding instead of prompting again. Every route that does not reach
 * MainActivity clears AppAuthStateHolder first.
 */
package com.pk.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import biometric.BiometricPromptHelper
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kwiktrip.R
import com.pk.state.AppAuthStateHolder
import extensions.hide
import extensions.show
import net.valbetec.appauth.AppAuthException
import net.valbetec.appauth.KTKeyStoreResult

class UnlockAppActivity : AppCompatActivity() {

    /**
     * Lazy, so the lookup runs on first access; both views must not be read before setContentView,
     * or the non-null lookup has nothing to find.
     */
    private val progressCircle: ProgressBar by lazy { findViewById(R.id.progressCircle) }
    private val updateBox: RelativeLayout by lazy { findViewById(R.id.updateBox) }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that the views inflated
        // afterwards use it.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        //Show loading spinner
        setContentView(R.layout.splash_screen)
        AnalyticsTracker.showProgress(progressCircle)

        AnalyticsTracker.showUpdateBox(updateBox)
        // The first attempt passes true, so a USER_NOT_AUTHENTICATED result may still be resolved
        // by prompting the user.
        unlockApp(true)
    }

    /**
     * retry decides only the USER_NOT_AUTHENTICATED case: true shows a prompt and leaves this
     * screen open, false logs the exception and falls through to onboarding. For example,
     * unlockApp(true) throws, the prompt succeeds, unlockApp(false) throws again, and the user
     * goes to onboarding.
     */
    fun unlockApp(retry: Boolean) {
        try {
            // hasStoredToken may throw AppAuthException, which the catch below sorts by its result
            // code.
            if (AppAuthStateHolder.hasStoredToken()) {
                // The lock is passed for this run.
                AppAuthStateHolder.unlocked = true
                navigateTo(MainActivity::class.java, null)
            } else {
                AppAuthStateHolder.clear()
                navigateTo(OnBoardingActivity::class.java, null)
            }
        } catch (e: AppAuthException) {
            val error = e.result
            when (error) {
                KTKeyStoreResult.USER_NOT_AUTHENTICATED -> {
                    if (retry) {
                        BiometricPromptHelper(1).apply {
                            // Lets the device PIN or pattern be used in place of a fingerprint.
                            setDeviceCredentialAllowed(true)
                            setTitle("Unlock App")
                            promptInfoBuilder.setDescription("Unlock with your PIN or Fingerprint")
                            authenticate(this@UnlockAppActivity) {
                                // Retries with retry false, so this path can show at most one
                                // prompt.
                                onSuccess { unlockApp(false) }
                                onFailure {
                                    AppAuthStateHolder.clear()
                                    navigateTo(OnBoardingActivity::class.java, null)
                                }
                            }
                            show()
                        }
                        // Skips the clear-and-navigate below; while the prompt is up, the
                        // callbacks above decide where to go.
                        return
                    }
                    Log.d("UnlockAppActivity", "User could not be authenticated by the device or canceled device authentication")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                KTKeyStoreResult.KEY_INVALIDATED_BY_DEVICE_CREDENTIAL_CHANGE -> {
                    Snackbar.make(findViewById(R.id.layout_splash), "The application lock was enabled with previous device credentials. Please login again with your user name and password.", Snackbar.LENGTH_LONG).show()
                }
                else -> {
                    Log.d("UnlockAppActivity", "Error retrieving token", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            // Reached for every error except the prompt case, including the key-invalidated one
            // after its snackbar is shown.
            AppAuthStateHolder.clear()
            navigateTo(OnBoardingActivity::class.java, null)
        }
    }

    /**
     * finish() takes this screen off the back stack, so pressing Back in the destination does not
     * return to the splash.
     */
    fun navigateTo(class_: Class<out Activity>, bundle: Bundle?) {
        val intent = Intent(this, class_)

        startActivity(intent)

        finish()
    }
    companion object {
        const val defaultIndex = 0
    }

    /** The splash layout's views as this screen shows them: the spinner on, the update box off. */
    private object AnalyticsTracker {
        fun showProgress(view: ProgressBar) = view.show()
        fun showUpdateBox(view: RelativeLayout) = view.hide()
    }
}
