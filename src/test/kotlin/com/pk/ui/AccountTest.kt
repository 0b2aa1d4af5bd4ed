/*
 * Drives the signed-out onboarding, the sign-in and the account screens as Robolectric activities
 * against the local backend. Each test checks what reaches the server as well as what the screens
 * show. Every test starts signed out, with the user and preference repositories reset and the
 * queue of started activities drained. Sign-in goes through the real AppAuth activities, but the
 * browser step is done by a direct HTTP request that carries the credentials. Alerts are
 * activities, so they are read from the started intents, while await runs the main looper as calls
 * return.
 */
package com.pk.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.pk.TestBackend
import com.pk.TestBackend.await
import com.pk.data.api.ApiClient
import com.pk.data.api.ApiClient2
import com.pk.data.cache.CachePrefs
import com.pk.data.repo.PreferencesRepository
import com.pk.data.repo.UserRepository
import com.pk.state.AppAuthStateHolder
import com.pk.ui.activity.EditAccountInfoActivity
import com.pk.ui.activity.ForgotPasswordActivity
import com.pk.ui.activity.OnBoardingActivity
import com.pk.ui.activity.ResetPasswordActivity
import com.pk.ui.activity.SMSOptInActivity
import com.pk.ui.activity.SplashActivity
import com.pk.ui.activity.preferences.PreferencesActivity
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.fragment.FragmentListeners
import com.pk.ui.view.fields.CreatePasswordEditText
import com.pk.ui.view.fields.EmailEditText
import com.pk.ui.view.fields.PasswordEditText
import com.pk.ui.view.fields.PhoneNumberEditText
import com.pk.ui.view.fields.StreetAddressEditText
import net.openid.appauth.AuthorizationManagementActivity
import net.valbetec.appauth.RedirectReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * The signed-out entry and the account screens, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun connect() {
        TestBackend.connect()
        UserRepository.instance.reset()
        PreferencesRepository.reset()
        // The loggedIn cache flag is kept apart from the auth state holder, so it is reset here as
        // well.
        CachePrefs.loggedIn = false
        // Drains the intents started during setup, so that later reads of nextStartedActivity see
        // only what the test triggers; each call pops one intent, which is why the loop body is
        // empty.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /**
     * Runs the tasks already posted to the main looper without waiting for network answers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The next alert the app opens, waiting for calls to come back. */
    private fun nextAlert(): Intent {
        var alert: Intent? = null
        await {
            // Pops started intents until an AlertDialog intent appears and throws the others away;
            // if none is there yet, await runs the looper and tries again.
            alert = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == AlertDialog::class.java.name }
            alert != null
        }
        return alert!!
    }

    private fun string(id: Int) = app.getString(id)

    /**
     * Signs in through the screens: the sign-in button starts AppAuth, whose browser page (the
     * identity stand-in's authorize endpoint) answers with a redirect to RedirectReceiver, which
     * hands it back to AppAuth and so to the sign-in screen.
     */
    private fun signInOnScreen(email: String, password: String): OnBoardingActivity {
        // Launched with an explicit intent and then idled, so that posted setup work has run
        // before the click.
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java,
            Intent(app, OnBoardingActivity::class.java)).setup().get()
        idle()
        onboarding.findViewById<View>(R.id.button_sign_in).performClick()
        // The sign-in button starts AppAuth for a result; the same intent is needed later to hand
        // that result back.
        val start = shadowOf(onboarding).nextStartedActivityForResult.intent
        // The management activity built from that intent starts the browser intent, whose data is
        // the authorize URL.
        val auth = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, start).setup()
        val page = shadowOf(auth.get()).nextStartedActivity.data!!.buildUpon()
            .appendQueryParameter("username", email)
            .appendQueryParameter("password", password)
            .build()
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header of the server's answer can be read
        // and handed to the app.
        connection.instanceFollowRedirects = false
        val redirect = Uri.parse(connection.getHeaderField("Location"))
        connection.disconnect()

        // The redirect reaches RedirectReceiver as a VIEW intent, as it would from a browser; the
        // receiver forwards it and finishes at once.
        val receiver = Robolectric.buildActivity(RedirectReceiver::class.java, Intent(Intent.ACTION_VIEW, redirect)).setup().get()
        assertTrue(receiver.isFinishing)
        // Pausing the management activity, giving it the forwarded intent and resuming it lets it
        // finish the authorization and set its result.
        auth.pause().newIntent(shadowOf(receiver).nextStartedActivity).resume()
        // Returns that result code and data to the onboarding screen, under the original request
        // intent.
        shadowOf(onboarding).receiveResult(start, shadowOf(auth.get()).resultCode, shadowOf(auth.get()).resultIntent)
        return onboarding
    }

    @Test
    fun signInReachesTheSignedInStateAndAWrongPasswordShowsTheError() {
        // A wrong password still comes back through the redirect; the screen then shows the
        // failure alert and stays open.
        val failed = signInOnScreen("alex@example.com", "wrong")
        val alert = nextAlert()
        assertEquals(string(R.string.login_failed_message), alert.getStringExtra("message"))
        assertFalse(AppAuthStateHolder.isLoggedIn())
        assertFalse(failed.isFinishing)

        // The terms open in a Custom Tab.
        failed.findViewById<View>(R.id.button_terms).performClick()
        // EXTRA_SESSION is the extra that CustomTabsIntent adds, which sets this launch apart from
        // a plain VIEW intent.
        val terms = shadowOf(app).nextStartedActivity
        assertEquals(Uri.parse(string(R.string.kwik_trip_tos)), terms.data)
        assertTrue(terms.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        // A second sign-in on a new onboarding screen, this time with the right password, finishes
        // that screen and starts SplashActivity.
        val onboarding = signInOnScreen("alex@example.com", "Passw0rd!")
        await { onboarding.isFinishing }
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(AppAuthStateHolder.isLoggedIn())
        assertNotNull(AppAuthStateHolder.accessToken)
        assertTrue(CachePrefs.loggedIn)
        // Reading the user through the API confirms that the stored token belongs to the account
        // that signed in.
        assertEquals("alex@example.com", ApiClient.getService().getUser().execute().body()!!.username)
    }

    @Test
    fun afterSignOutTheStartShowsTheSignInAgain() {
        signInOnScreen("alex@example.com", "Passw0rd!")
        await { CachePrefs.loggedIn }
        // The listener is called directly rather than by a tap, so a new View is passed.
        FragmentListeners.signOutClickListener.onClick(View(app))
        await { !AppAuthStateHolder.isLoggedIn() }
        // A new onboarding screen built after sign-out must show the sign-in button again.
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        idle()
        assertNotNull(onboarding.findViewById<View>(R.id.button_sign_in))
    }

    @Test
    fun forgotPasswordIsAcceptedForAKnownEmailOnly() {
        // Each case gives an email, the expected alert title and the expected negative button
        // text, which is null when there is none.
        for ((email, title, negative) in listOf(Triple("sam@example.com", R.string.alert_forgot_password_succeeded_title, null),
                Triple("nobody@example.com", R.string.alert_forgot_password_failed_title, R.string.alert_forgot_password_failed_negative))) {
            val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java,
                Intent(app, ForgotPasswordActivity::class.java)).setup().get()
            screen.findViewById<EmailEditText>(R.id.email).setText(email)
            // The next button is inside the not-docked button container, so it is looked up there.
            screen.findViewById<View>(R.id.not_docked_button).findViewById<View>(R.id.button_next).performClick()
            var shown: Intent? = null
            await {
                // Takes the first activity started after the click, which is the alert here.
                shown = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull()
                shown != null
            }
            assertEquals(string(title), shown!!.getStringExtra("title"))
            // A failure offers to give up as well as to try again.
            assertEquals(negative?.let { string(it) }, shown!!.getStringExtra("negative"))
        }
    }

    @Test
    fun editingThePhoneAndAddressChangesTheAccount() {
        TestBackend.signIn()
        val screen = Robolectric.buildActivity(EditAccountInfoActivity::class.java,
            Intent(app, EditAccountInfoActivity::class.java)).setup().get()
        val address = screen.findViewById<StreetAddressEditText>(R.id.address)
        // The form is filled from the user call; waiting for the address makes sure the typing
        // below replaces the loaded values instead of being overwritten by them.
        await { !address.getText().isNullOrEmpty() }

        // Typed over what the form was filled with.
        screen.findViewById<PhoneNumberEditText>(R.id.phone).editTextView.setText("6085550199")
        address.editTextView.setText("12 Lake Street")
        screen.findViewById<View>(R.id.not_docked_button).findViewById<View>(R.id.button_next).performClick()
        assertEquals(string(R.string.edit_account_success_dialog_title), nextAlert().getStringExtra("title"))

        // Read back from the server rather than from the screen, so the test checks what was
        // saved.
        val user = ApiClient.getService().getUser().execute().body()!!
        assertEquals("6085550199", user.phone)
        assertEquals("12 Lake Street", user.address!!.address1)
    }

    @Test
    fun changingThePasswordMakesTheOldOneFail() {
        TestBackend.signIn()
        val screen = Robolectric.buildActivity(ResetPasswordActivity::class.java,
            Intent(app, ResetPasswordActivity::class.java)).setup().get()
        screen.findViewById<PasswordEditText>(R.id.currentPassword).setText("Passw0rd!")
        // The new password and its confirmation, each labelled and on screen.
        for (field in screen.findViewById<CreatePasswordEditText>(R.id.create_password_edit_text).run { listOf(createPassword, verifyPassword) }) {
            // getGlobalVisibleRect returns true only when some part of the view is visible on
            // screen.
            assertTrue(field.hint.text.isNotEmpty() && field.getGlobalVisibleRect(android.graphics.Rect()))
            field.editText.setText("N3wPassw0rd")
        }
        screen.findViewById<View>(R.id.not_docked_button).findViewById<View>(R.id.button_next).performClick()
        assertEquals(string(R.string.update_password_success_dialog_message), nextAlert().getStringExtra("message"))

        // The session is cleared so the sign-in through the screens starts fresh; the old password
        // must now fail with the login alert.
        AppAuthStateHolder.clear()
        signInOnScreen("alex@example.com", "Passw0rd!")
        assertEquals(string(R.string.login_failed_message), nextAlert().getStringExtra("message"))
        // The new password must work, and signIn asserts that no failure came back.
        TestBackend.signIn(password = "N3wPassw0rd")
    }

    @Test
    fun aPreferenceToggleChangesThePreferences() {
        TestBackend.signIn()
        val screen = Robolectric.buildActivity(PreferencesActivity::class.java,
            Intent(app, PreferencesActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows exist only once the preferences have arrived; the list is then measured and laid
        // out by hand so the RecyclerView creates its child views.
        await { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)

        // Only children that are laid out are searched, so the row must fit within the 4000-pixel
        // height.
        val row = (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
            .first { it.findViewById<TextView>(R.id.name).text == "Weekly Deals" }
        val toggle = row.findViewById<CompoundButton>(R.id.toggle)
        assertTrue(toggle.isChecked)
        toggle.performClick()
        // Waits until the repository shows preference 2 turned off, then confirms that with the
        // server.
        await { PreferencesRepository.liveData.value?.data?.first { it.id == 2 }?.status == false }

        val saved = ApiClient2.service().getPreferences().execute().body()!!
        assertFalse(saved.first { it.id == 2 }.status)
    }

    @Test
    fun smsOptInSavesTheSmsPreference() {
        TestBackend.signIn()
        // Finds the SMS preference by the string form of its type; in the seeded data it starts
        // off.
        val sms = ApiClient2.service().getPreferences().execute().body()!!.first { it.type.toString() == "SMS" }
        assertFalse(sms.status)
        val screen = Robolectric.buildActivity(SMSOptInActivity::class.java,
            Intent(app, SMSOptInActivity::class.java).putExtra("SMS_PREFERENCE", sms).putExtra("phone", "6085550101")).setup().get()
        idle()
        assertEquals("(608) 555-0101", screen.findViewById<TextView>(R.id.label_phone).text.toString())
        screen.findViewById<View>(R.id.button_positive).performClick()
        assertEquals(string(R.string.sms_optin_alert_title), nextAlert().getStringExtra("title"))

        assertTrue(ApiClient2.service().getPreferences().execute().body()!!.first { it.id == sms.id }.status)
        // Once the save has finished, the loading view is either absent or not VISIBLE.
        assertNull(screen.findViewById<View>(R.id.papyrus_loading)?.takeIf { it.visibility == View.VISIBLE })
    }
}
