/*
 * Drives the app's start and its main shell in Robolectric against the local backend: the splash
 * screen's routing, unlock with and without the biometric prompt, sign-up, the main tabs, back
 * navigation, start actions and deep links, the barcode, and the identity exam. Before each test
 * the backend is reset, the repositories' caches are emptied, the app lock is turned off and the
 * queue of started activities is drained, so each test sees only what it starts. Screens are
 * checked by the next activity they start, which started() takes from Robolectric's queue. Some
 * tests reach into the backend server's private state by reflection, to read stored applications
 * or to change the seeded JSON it serves from. main() keeps the activity controller, which later
 * tests use to pause, resume or send a new intent.
 */
package com.pk.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.kwiktrip.R
import com.pk.TestBackend
import com.pk.TestBackend.await
import com.pk.data.cache.AppAuthPrefs
import com.pk.data.model.scratch_off.GameList
import com.pk.data.repo.GamesRepository
import com.pk.data.repo.KwikCardsRepository
import com.pk.data.repo.LoyaltyCardsRepository
import com.pk.data.repo.PaymentCardRepository
import com.pk.data.repo.Status
import com.pk.data.repo.RewardsRepository
import com.pk.data.repo.UserRepository
import com.pk.data.repo.VisitRewardsRepository
import com.pk.state.AppAuthStateHolder
import com.pk.ui.activity.BarcodeActivity
import com.pk.ui.activity.CreateAccountActivity
import com.pk.ui.activity.CreateProfileActivity
import com.pk.ui.activity.DeeplinkRouter
import com.pk.ui.activity.MainActivity
import com.pk.ui.activity.OnBoardingActivity
import com.pk.ui.activity.ScratchOffActivity
import com.pk.ui.activity.SplashActivity
import com.pk.ui.activity.UnlockAppActivity
import com.pk.ui.activity.VerifyIdentityActivity
import com.pk.data.api.ApiClient2
import com.pk.data.model.plus_apply.ApplicantVerificationResponse
import com.pk.data.model.plus_apply.CreditApplyRequest
import com.pk.ui.fragment.MoreFragment
import com.pk.ui.fragment.RewardsFragment
import com.pk.ui.fragment.plus.KwikPlusFragment
import com.pk.ui.fragment.scratch_off.GameDetailsFragment
import com.pk.ui.view.BarcodeView
import backend.BackendServer
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricViewModel
import androidx.lifecycle.ViewModelProvider
import com.pk.feature.authentication.services.KTKeyStore
import device.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start of the app: splash routing, unlock, sign-up, the main shell's tabs and actions, deep
 * links and the barcode, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * A getter, so each use gets the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun connect() {
        TestBackend.connect()
        // These repositories are single instances that live as long as the test process, so their
        // caches are emptied here.
        listOf(UserRepository.instance, RewardsRepository.instance, LoyaltyCardsRepository.instance, KwikCardsRepository, VisitRewardsRepository).forEach { it.reset() }
        GamesRepository.cachedGames = null
        // The lock is off unless a test turns it on.
        AppAuthPrefs.appLockEnabled = false
        // Drains intents left by earlier steps, so started() returns only screens this test
        // starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /** The next screen the app starts. */
    private fun started(): Intent {
        var intent: Intent? = null
        await { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun startedClass() = started().component!!.className

    /**
     * setup() runs the splash screen through create, start and resume, which is where it chooses
     * its route.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup()

    /** The backend's data, as its seed file holds it. */
    private fun backendRoot(): JsonObject {
        // Returns the object the server itself holds, not a copy, so a change made to it alters
        // the server's later answers, as the update-box and pull-to-refresh steps rely on.
        val state = BackendServer::class.java.getDeclaredField("state").apply { isAccessible = true }.get(TestBackend.server)
        return state.javaClass.getDeclaredField("root").apply { isAccessible = true }.get(state) as JsonObject
    }

    @Test
    fun splashRoutesBySignInStateAndShowsTheUpdateBoxBelowTheRequiredVersion() {
        splash()
        // Signed out, the splash screen goes to onboarding.
        assertEquals(OnBoardingActivity::class.java.name, startedClass())

        TestBackend.signIn()
        splash()
        assertEquals(MainActivity::class.java.name, startedClass())

        // A sign-in without a rewards account (the refresh answers 422) goes on to account creation.
        TestBackend.signIn("new@example.com")
        // Dropping the cached user makes the splash screen refresh it for the new sign-in, instead
        // of using the previous user's profile.
        UserRepository.instance.reset()
        splash()
        val create = started()
        assertEquals(CreateAccountActivity::class.java.name, create.component!!.className)
        // backToLogin marks that this account creation follows a sign-in.
        assertTrue(create.getBooleanExtra("backToLogin", false))

        AppAuthPrefs.appLockEnabled = true
        // With the lock on and the session not unlocked, the splash screen goes to the unlock
        // screen.
        AppAuthStateHolder.unlocked = false
        splash()
        assertEquals(UnlockAppActivity::class.java.name, startedClass())

        AppAuthPrefs.appLockEnabled = false
        // Raising the minimum version above the app's version makes the splash screen stop on its
        // update box.
        backendRoot().getAsJsonObject("environment").getAsJsonArray("android")[0].asJsonObject.addProperty("minimumVersion", "9.0.0")
        val activity = splash().get()
        await { activity.findViewById<View>(R.id.updateBox).visibility == View.VISIBLE }
        // The not-now button is hidden, so the update cannot be dismissed.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.notNow).visibility)
        assertTrue(activity.findViewById<TextView>(R.id.updateBody).text.contains("no longer supported"))
        // No activity is started while the box is shown.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun backOnAccountCreationShowsTheSignInScreenAlone() {
        TestBackend.signIn("new@example.com")
        splash()
        // Back on account creation is the action under test.
        Robolectric.buildActivity(CreateAccountActivity::class.java, started()).setup().get().onBackPressed()
        val login = started()
        assertEquals(OnBoardingActivity::class.java.name, login.component!!.className)
        // NEW_TASK with CLEAR_TASK clears the task, so the sign-in screen is the only screen left
        // in it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
    }

    @Test
    fun unlockGoesOnToMainWithTheStoredSession() {
        TestBackend.signIn()
        AppAuthPrefs.appLockEnabled = true
        // With the default encryptor the unlock screen needs no prompt and goes on to main at
        // once.
        Robolectric.buildActivity(UnlockAppActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, startedClass())
        assertEquals(com.pk.state.AppAuthUserState.UNLOCKED, AppAuthStateHolder.currentState())
    }

    /** Answers the biometric prompt [activity] shows through the callback it registered. */
    private fun answerPrompt(activity: UnlockAppActivity, accept: Boolean) {
        // The provider is scoped to the activity, so it returns the same view model the shown
        // prompt uses.
        val model = ViewModelProvider(activity)[BiometricViewModel::class.java]
        // The callback is private to the biometric library, so it is read by reflection.
        val callback = BiometricViewModel::class.java.getDeclaredMethod("getClientCallback").apply { isAccessible = true }
            .invoke(model) as BiometricPrompt.AuthenticationCallback
        // Rejecting stops here with a user-cancel error and never marks the user as authenticated.
        if (!accept) return callback.onAuthenticationError(BiometricPrompt.ERROR_USER_CANCELED, "Cancelled")
        // The device confirmed the user, which opens the key store's key, then tells the app.
        AndroidKeyStoreProvider.userAuthenticated()
        // The result's constructor is private; it is built with no crypto object and the
        // device-credential type.
        callback.onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult::class.java
            .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.java).apply { isAccessible = true }
            .newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_DEVICE_CREDENTIAL))
    }

    @Test
    fun unlockAsksForTheDeviceCredentialWhileTheKeyIsLockedAndPassesOnlyWhenAccepted() {
        // A process started with the app lock on keeps the token in the key store.
        val delegate = AppAuthPrefs::class.java.getDeclaredField("encryptor\$delegate").apply { isAccessible = true }.get(null)
        val held = delegate.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        // Reading the property first initializes the lazy, so _value holds the value saved for the
        // finally block.
        val before = AppAuthPrefs.encryptor
        AppAuthPrefs.appLockEnabled = true
        // The key store keeps the token locked until the user is confirmed.
        held.set(delegate, KTKeyStore())
        try {
            TestBackend.signIn()
            var unlock = Robolectric.buildActivity(UnlockAppActivity::class.java).setup().get()
            // The unlock screen waits on the prompt and starts nothing before it is answered.
            assertEquals(null, shadowOf(app).nextStartedActivity)
            answerPrompt(unlock, accept = false)
            // A rejected prompt sends the user to onboarding, and the session is not unlocked.
            assertEquals(OnBoardingActivity::class.java.name, startedClass())
            assertNotEquals(com.pk.state.AppAuthUserState.UNLOCKED, AppAuthStateHolder.currentState())

            // A fresh sign-in before the second, accepted attempt.
            TestBackend.signIn()
            unlock = Robolectric.buildActivity(UnlockAppActivity::class.java).setup().get()
            assertEquals(null, shadowOf(app).nextStartedActivity)
            answerPrompt(unlock, accept = true)
            assertEquals(MainActivity::class.java.name, startedClass())
            assertEquals(com.pk.state.AppAuthUserState.UNLOCKED, AppAuthStateHolder.currentState())
        } finally {
            // Restored in finally, so later tests in the same process get the original encryptor
            // even after a failure.
            held.set(delegate, before)
        }
    }

    @Test
    fun signUpRegistersAUserWhoCanSignIn() {
        val account = Robolectric.buildActivity(CreateAccountActivity::class.java).setup().get()
        // Choosing the rewards card option shows the card number field read below.
        account.findViewById<View>(R.id.cardview_input_rewards_card).performClick()
        val number = account.findViewById<View>(R.id.loyalty_number).findViewById<EditText>(R.id.edit_text)

        number.setText("6000000000000099")
        account.findViewById<View>(R.id.button_next).performClick()
        // The footer may be missing at first, so the check is null-safe; the rejected number
        // leaves the screen open.
        await { account.findViewById<TextView>(R.id.footer)?.text?.contains("not valid") == true }

        number.setText("6000000000000102")
        account.findViewById<View>(R.id.button_next).performClick()
        // A valid card number moves on to the profile screen.
        assertEquals(CreateProfileActivity::class.java.name, startedClass())

        val profile = Robolectric.buildActivity(CreateProfileActivity::class.java).setup().get()
        mapOf(R.id.field_email to "jo@example.com", R.id.field_password to "Secret123", R.id.field_first_name to "Jo",
            R.id.field_last_name to "Lee", R.id.field_birthday to "1990-04-02", R.id.field_phone to "6085550101", R.id.field_zip to "54601")
            .forEach { (id, value) -> profile.findViewById<EditText>(id).setText(value) }
        // Tapping next posts work that the idle below runs before the next button is tapped.
        profile.findViewById<View>(R.id.button_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        profile.findViewById<View>(R.id.button_negative).performClick()
        // server.user returns the stored user's JSON, or null until the account exists.
        await { TestBackend.server.user("jo@example.com") != null }
        // The new account holds the card number entered on the first screen.
        assertEquals("6000000000000102", TestBackend.server.user("jo@example.com")!!.getAsJsonArray("loyaltyCards")[0].asJsonObject["cardNumber"].asString)

        // The chosen password signs in, so the account was stored with it.
        TestBackend.signIn("jo@example.com", "Secret123")
        assertTrue(AppAuthStateHolder.isLoggedIn())
    }

    /**
     * Set by main(), and used by later steps of the same test to pause, resume or send a new
     * intent.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun main(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // setup() runs the activity through create, start and resume.
        val activity = controller.get()
        // The games load opens the first game's dashboard over the More tab.
        await { activity.mCurrentFragment is GameDetailsFragment || activity.supportFragmentManager.fragments.any { it is GameDetailsFragment } }
        return activity
    }

    @Test
    fun eachTabShowsItsSeededDataAndTheGameDashboardPlays() {
        TestBackend.signIn()
        val activity = main()
        // The first dashboard found, in case more than one was added.
        val dashboard = activity.supportFragmentManager.fragments.filterIsInstance<GameDetailsFragment>().first()
        // The title fills once the game's data has arrived.
        await { dashboard.gameTitle.text.isNotEmpty() }
        dashboard.freeTickets.performClick()
        val play = started()
        assertEquals(ScratchOffActivity::class.java.name, play.component!!.className)
        // The play screen gets the prizes and the ticket type as extras.
        assertNotNull(play.extras!!.get("PRIZES"))
        assertEquals("FREE", play.extras!!.get("TICKET_TYPE").toString())

        // Removes the dashboard, so tab selections below show their own fragments.
        activity.supportFragmentManager.popBackStackImmediate()
        activity.bottomNav.setSelection(0)
        val rewards = activity.mCurrentFragment as RewardsFragment
        // The seeded user has 40 visits.
        await { rewards.visitsCounter.text.toString() == "40" }
        // Pull to refresh loads the tab again; without card accounts the fuel discount stays, less the card discount.
        val alex = backendRoot().getAsJsonArray("users").map { it.asJsonObject }.first { it["email"].asString == "alex@example.com" }
        // Kept, so the accounts can be put back after the refresh.
        val accounts = alex["kwikCardAccounts"]
        // Changes the server's own JSON, so the refresh below receives 41 visits and no card
        // accounts.
        alex.apply { addProperty("visitPoints", 41); add("kwikCardAccounts", com.google.gson.JsonArray()) }
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Both must hold: the new count shown and the spinner stopped, so the reload is over.
        await { rewards.visitsCounter.text.toString() == "41" && !swipe.isRefreshing }
        // Without card accounts the discount shows as 30¢ and the card discount row is hidden.
        assertTrue(rewards.fuelDiscounts.run { cents.isShown && !linearLayoutCardDiscount.isShown && "${cents.text}${cents_symbol.text}" == "30¢" })
        // Put back, so the third tab below finds the user's accounts.
        alex.add("kwikCardAccounts", accounts)

        activity.bottomNav.setSelection(1)
        // The list on the second tab has at least one item.
        await { activity.findViewById<RecyclerView>(R.id.recycler)?.adapter?.itemCount ?: 0 > 0 }

        activity.bottomNav.setSelection(2)
        val plus = activity.mCurrentFragment as KwikPlusFragment
        // The third tab lists at least one card account.
        await { plus.requireView().findViewById<LinearLayout>(R.id.layout_accounts).childCount > 0 }

        activity.bottomNav.setSelection(3)
        val more = activity.mCurrentFragment as MoreFragment
        assertEquals("Settings", more.settings.title.text.toString())
    }

    @Test
    fun backAfterATabSwitchShowsRewardsAndBackOnRewardsLeaves() {
        TestBackend.signIn()
        val activity = main()
        activity.bottomNav.setSelection(0)
        // A resume loads the games again and leaves the chosen tab; with no game, opening one hides its progress.
        GamesRepository.cachedGames = GameList()
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // The reload on resume keeps the rewards tab selected.
        assertTrue(activity.mCurrentFragment is RewardsFragment)
        activity.openGame()
        // With no game to open, the loading indicator is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(com.synevo.R.id.papyrus_loading).visibility)
        activity.bottomNav.setSelection(3)
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back from another tab returns to rewards.
        assertTrue(activity.mCurrentFragment is RewardsFragment)
        activity.onBackPressed()
        // Back on rewards finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSweepstakesListArrivingAfterItsPageSettledIsLaidOutAndShown() {
        TestBackend.signIn()
        val activity = main()
        // The same private state object that backendRoot() reads.
        val state = BackendServer::class.java.getDeclaredField("state").apply { isAccessible = true }.get(TestBackend.server)
        // While this lock is held the backend holds its answers, so the list arrives after the
        // page has settled.
        synchronized(state) {  // the backend holds its answers until the Sweepstakes page has settled
            activity.bottomNav.setSelection(0)
            activity.findViewById<View>(R.id.tab_sweepstakes).performClick()
            // One second of looper time lets the page settle before the lock is released.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // The item at position 1 must be laid out with a nonzero height and shown.
        await { activity.supportFragmentManager.findFragmentByTag("f1")?.view?.findViewById<RecyclerView>(R.id.recycler)
            ?.findViewHolderForAdapterPosition(1)?.itemView?.run { isShown && height > 0 } == true }
    }

    @Test
    fun startActionsAndDeepLinksOpenTheirScreens() {
        TestBackend.signIn()
        val activity = main(Intent(app, MainActivity::class.java).putExtra("START_ACTION", "FUEL_DISCOUNTS"))
        // The start action opens its screen as a new activity.
        assertEquals("com.pk.ui.activity.KwikCardsActivity", startedClass())
        // The second action comes to the running activity as a new intent and opens settings
        // inside it.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("START_ACTION", "SETTINGS"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is com.pk.ui.fragment.more.SettingsFragment })

        Robolectric.buildActivity(DeeplinkRouter::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("kwikrewards://coupons"))).setup()
        val coupons = started()
        assertEquals(MainActivity::class.java.name, coupons.component!!.className)
        // Signed in, the link opens main with a screen selection of 1.
        assertEquals(1, coupons.getIntExtra("SCREEN_SELECTION", -1))

        AppAuthStateHolder.clear()
        Robolectric.buildActivity(DeeplinkRouter::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("kwikrewards://coupons"))).setup()
        // Signed out, the same link goes through the splash screen.
        assertEquals(SplashActivity::class.java.name, startedClass())
    }

    @Test
    fun theBarcodeShowsTheLoyaltyCardNumber() {
        // The second seeded user, who has no payment card linked.
        TestBackend.signIn("sam@example.com")  // no payment card is linked
        val activity = Robolectric.buildActivity(BarcodeActivity::class.java).setup().get()
        await { activity.findViewById<TextView>(R.id.barcode_text).text.toString() == "6000000000000029" }
        // The barcode view holds the same number as the text and has drawn an image.
        assertEquals("6000000000000029", activity.findViewById<BarcodeView>(R.id.imageBarcode).value)
        assertNotNull(activity.findViewById<BarcodeView>(R.id.imageBarcode).drawable)
        // Waits for the payment card load, since its outcome could move the screen.
        await { PaymentCardRepository.liveData.value?.status == Status.SUCCESSFUL }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)  // the screen stays: no error sends it back to main
    }

    /** A credit application for the signed-in user, and the exam the backend returns for it. */
    private fun creditExam(): ApplicantVerificationResponse = ApiClient2.common().registerCredit(CreditApplyRequest().apply {
        // Only the applicant is filled in; the SSN goes in as three parts.
        applicant.apply {
            firstname = "Alex"; lastname = "Morgan"; streetAddress = "1 Main St"; city = "La Crosse"; stateOrProvince = "WI"
            zip = "54601"; birthDate = "1990-01-01"; ssn1 = "123"; ssn2 = "45"; ssn3 = "6789"
        }
    }).execute().body()!!

    private fun applicationStatus(id: String): String {
        // Private state read by reflection: applications are kept by ID as JSON objects with a
        // status.
        val state = BackendServer::class.java.getDeclaredField("state").apply { isAccessible = true }.get(TestBackend.server)
        val apps = state.javaClass.getDeclaredField("applications").apply { isAccessible = true }.get(state) as Map<*, *>
        return (apps[id] as JsonObject)["status"].asString
    }

    /** Takes [exam] as the application's caller opens it, answering each PIN question in turn. */
    private fun takeExam(exam: ApplicantVerificationResponse, vararg pins: String): Intent {
        // The extras an application screen passes when it opens the exam.
        val intent = Intent(app, VerifyIdentityActivity::class.java).putExtra("exam", exam)
            .putExtra("sessionID", "session-1").putExtra("applicationType", "CREDIT")
        val activity = Robolectric.buildActivity(VerifyIdentityActivity::class.java, intent).setup().get()
        // Each PIN is entered and submitted in turn.
        pins.forEachIndexed { index, pin ->
            activity.findViewById<EditText>(R.id.field_pin).setText(pin)
            activity.findViewById<View>(R.id.button_continue).performClick()
            // A wrong PIN brings the question back, empty.
            if (index < pins.size - 1) await { activity.findViewById<EditText>(R.id.field_pin).text.isEmpty() }
        }
        var main: Intent? = null
        // Takes started screens in order until one is main, skipping any others; the sequence
        // stops when the queue is empty, and the wait then tries again.
        await { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == MainActivity::class.java.name }?.also { main = it } != null }
        return main!!
    }

    @Test
    fun theIdentityExamApprovesTheRightPinAndDeclinesWrongOnes() {
        TestBackend.signIn()
        val approved = creditExam()
        assertEquals("IDM_PINVERIFY", approved.questions!![0].id)
        // The right PIN passes, and main is told to show an alert.
        assertTrue(takeExam(approved, "246810").getBooleanExtra("showAlert", false))
        assertEquals("pass", applicationStatus(approved.applicationID!!))

        val declined = creditExam()
        // Three wrong PINs in a row leave the application failed.
        takeExam(declined, "111111", "222222", "333333")
        assertEquals("fail", applicationStatus(declined.applicationID!!))
    }
}
