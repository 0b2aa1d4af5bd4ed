package com.pk.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent

import com.kwiktrip.R
import com.synevo.iface.IBackHandler
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.global.SalesForce
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.fragment.onboarding.OnBoardingFragment
import com.pk.ui.fragment.onboarding.LoginFragment
import com.safedk.android.utils.Logger
import papyrus.core.NavigatorProvider

import java.util.Calendar

class OnBoardingActivity : BaseActivity(), IBackHandler {

    // UI

    private val copyRightLabel by lazy { findViewById<TextView>(R.id.copy_right) }
    private val termsButton by lazy { findViewById<TextView>(R.id.button_terms) }
    private val privacyButton by lazy { findViewById<TextView>(R.id.button_privacy) }

    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the lazy views below are first read, because each view
        // looks itself up only once.
        setContent(R.layout.activity_onboarding)
        copyRightLabel.text = Res.string(
            R.string.company_footer,
            Calendar.getInstance().get(Calendar.YEAR).toString()
        )
        // The OR keeps the existing paint flags and only adds the underline.
        termsButton.paintFlags = getTermsButton().paintFlags or Paint.UNDERLINE_TEXT_FLAG
        privacyButton.paintFlags = getPrivacyButton().paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Lay the content out behind the status bar
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        // Like every fragment swap in showScreen, this first screen is also put on the back stack.
        showScreen(Screen.SCREEN_ON_BOARDING)

        // When the intent carries a login failure reason, it becomes the message of a session
        // time-out dialog. Without that extra no dialog is shown.
        intent.extras?.let {
            it.getString("INTENT_EXTRA_LOGIN_FAILURE_REASON", null)?.let { message: String ->
                val builder = AlertDialog.AlertDialogBuilder()
                builder.setTitleRes(R.string.session_time_out_title)
                builder.args.putString("message", message)
                builder.setPositiveRes(R.string.okay)
                builder.show(builder.args)
            }
        }
        termsButton.setOnClickListener { openTermsOfService(this) }
        privacyButton.setOnClickListener { openPrivacyPolicy(this) }

        SalesForce.showInAppMessages()
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        toolbar.visibility = View.GONE
    }

    override fun handleBackPress(): Boolean {
        finish()
        return true
    }

    // Actions

    fun showScreen(screen: Screen?) {
        when (screen) {
            Screen.SCREEN_ON_BOARDING -> {
                val activeScreen = Screen.SCREEN_ON_BOARDING
                // commitAllowingStateLoss lets the swap run even after the activity's state was
                // saved, though the change may then be lost if the activity is recreated.
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        android.R.anim.fade_in,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                    .replace(R.id.fragment, OnBoardingFragment())
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }

            // Works like the onboarding case but with a slide-in entry animation. Each call adds
            // another back stack entry, so repeated calls stack screens.
            Screen.SCREEN_LOGIN -> {
                val activeScreen = Screen.SCREEN_LOGIN
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                    .replace(R.id.fragment, LoginFragment())
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }

            // Account creation and the store locations open their own screens.
            Screen.SCREEN_CREATE_1 -> startActivity(Intent(this, CreateAccountActivity::class.java))

            Screen.SCREEN_LOCATIONS -> startActivity(Intent(this, MapActivity::class.java))

            null -> return
        }
    }

    // Getters

    @JvmName("getTermsButtonView")
    private fun getTermsButton(): TextView {
        return termsButton
    }

    @JvmName("getPrivacyButtonView")
    private fun getPrivacyButton(): TextView {
        return privacyButton
    }

    // classes

    enum class Screen {
        SCREEN_ON_BOARDING, SCREEN_LOGIN, SCREEN_CREATE_1, SCREEN_LOCATIONS
    }

    companion object {
        /**
         * An exception from building or launching the Custom Tab falls back to an ACTION_VIEW
         * intent for the same URL. A failure there is dropped silently, so a tap may do nothing.
         */
        private fun openTermsOfService(activity: OnBoardingActivity) {
            val url: String = Res.string(R.string.kwik_trip_tos)
            try {
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(Res.color(R.color.venetian_red))
                val customTabsIntent = builder.build()
                safedk_CustomTabsIntent_launchUrl_46a735ad316dd66561bc1347435a4f91(
                    customTabsIntent,
                    activity,
                    Uri.parse(url)
                )
            } catch (ignore: Exception) {
                try {
                    NavigatorProvider.navigator().start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (ignore1: Exception) {
                }
            }
        }

        /**
         * Same flow as openTermsOfService, but for the privacy policy URL.
         */
        private fun openPrivacyPolicy(activity: OnBoardingActivity) {
            val url: String = Res.string(R.string.kwik_trip_privacy_policy)
            try {
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(Res.color(R.color.venetian_red))
                val customTabsIntent = builder.build()
                safedk_CustomTabsIntent_launchUrl_46a735ad316dd66561bc1347435a4f91(
                    customTabsIntent,
                    activity,
                    Uri.parse(url)
                )
            } catch (ignore: Exception) {
                try {
                    NavigatorProvider.navigator().start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (ignore1: Exception) {
                }
            }
        }

        /**
         * Logs the call, then launches the Custom Tab. A null URI returns without launching, and
         * exceptions from launchUrl reach the callers' fallback.
         */
        fun safedk_CustomTabsIntent_launchUrl_46a735ad316dd66561bc1347435a4f91(
            customTabsIntent: CustomTabsIntent,
            context: Context,
            uri: Uri?
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V")
            if (uri == null) {
                return
            }
            customTabsIntent.launchUrl(context, uri)
        }
    }
}
