/*
 * Drives the card screens in Robolectric against the local backend: linking a loyalty card,
 * linking a mobile payment card with its PIN, scheduling a payment on a card account, the credit
 * and debit application wizards, and the account screens. Each test starts signed out through
 * TestBackend.connect() and signs in as the seeded user it needs. Screens run until they start
 * their next activity or finish, and the helpers read or consume Robolectric's queue of started
 * activities. Results are then checked twice: on the screen, and by asking the backend through the
 * app's own API clients what it stored. The wizard helpers assume that the application screens
 * extend BasePapyrusActivity and expose their current step.
 */
package com.pk.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.kwiktrip.R
import com.pk.TestBackend
import com.pk.TestBackend.await
import com.pk.data.api.ApiClient
import com.pk.data.api.ApiClient2
import com.pk.data.model.KwikCardAccount
import com.pk.data.repo.KwikCardsRepository
import com.pk.data.repo.PaymentCardRepository
import com.pk.data.repo.Status
import com.pk.data.repo.UserRepository
import com.pk.ui.activity.BasePapyrusActivity
import com.pk.ui.activity.CreditApplyActivity
import com.pk.ui.activity.DebitApplyActivity
import com.pk.ui.activity.LinkMobilePaymentCardActivity
import com.pk.ui.activity.LinkNewLoyaltyCardActivity
import com.pk.ui.activity.MobilePaymentOnboardingActivity
import com.pk.ui.activity.ScheduleOneTimePaymentActivity
import com.pk.ui.activity.plus.KwikPlusCreditActivity
import com.pk.ui.activity.plus.KwikPlusDebitActivity
import com.pk.ui.view.ViewCreditCardOverviewItem
import androidx.recyclerview.widget.RecyclerView
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.ViewPaymentMethod
import com.pk.ui.view.fields.BaseEditTextWithHint
import com.pk.data.model.plus_apply.ApplicantVerificationResponse
import com.pk.ui.view.fields.CurrencyEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The card side of the app against the backend stand-in: card accounts, payments, linking cards
 * and the card applications.
 */
@RunWith(RobolectricTestRunner::class)
class CardsTest {

    /**
     * A getter, so each use gets the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Resets the backend's data and signs out before every test.
     */
    @Before
    fun start() = TestBackend.connect()

    /**
     * Runs every task already due on the main looper, without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the half second pass after which debounced buttons take taps again. */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))

    /** The next alert the screen started, with [button] clicked. */
    private fun answerAlert(button: Int = R.id.button_positive): AlertDialog {
        // Takes the intent off the queue and fails unless it starts an AlertDialog; if nothing was
        // started, intent is null and the next line throws.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AlertDialog::class.java.name, intent.component!!.className)
        val dialog = Robolectric.buildActivity(AlertDialog::class.java, intent).setup().get()
        // Clicking the button and idling lets the screen that started the dialog react before the
        // assertions.
        dialog.findViewById<View>(button).performClick()
        idle()
        return dialog
    }

    private fun accounts(): List<KwikCardAccount> {
        // The true argument is passed straight to the repository. The LiveData only settles on
        // SUCCESSFUL, so an error makes the wait time out after 15 seconds.
        val live = KwikCardsRepository.loadAccounts(true)
        await { live.value?.responseType == Status.SUCCESSFUL }
        return live.value!!.data!!
    }

    @Test
    fun aLoyaltyCardIsLinkedToTheUser() {
        TestBackend.signIn()
        val screen = Robolectric.buildActivity(LinkNewLoyaltyCardActivity::class.java).setup().get()
        // A number that the seed accepts as a loyalty card.
        screen.loyaltyNumber.text = "6000000000000102"
        screen.buttonNext.performClick()
        // peek leaves the intent queued, so answerAlert() below can still take it.
        await { shadowOf(app).peekNextStartedActivity() != null }

        // The negative button is the one clicked here; the title is read from the dialog it
        // returns.
        val dialog = answerAlert(R.id.button_negative)
        assertEquals("Card Linked", dialog.findViewById<TextView>(R.id.label_title).text.toString())
        assertTrue(screen.isFinishing)
        // The backend's list of the user's cards must now hold the linked number.
        val cards = ApiClient.service().getLoyaltyCards().execute().body()!!.cards!!.map { it.cardNumber }
        assertTrue("6000000000000102" in cards)
    }

    @Test
    fun mobilePaymentsLinkACardOnlyWithItsPin() {
        TestBackend.signIn("sam@example.com")
        val onboarding = Robolectric.buildActivity(MobilePaymentOnboardingActivity::class.java).setup().get()
        // Enabling starts the linking screen; its intent is kept and reused for each pass of the
        // loop.
        onboarding.findViewById<View>(R.id.button_enable).performClick()
        val linkIntent = shadowOf(app).nextStartedActivity
        assertTrue(onboarding.isFinishing)

        // The wrong PIN comes first, then the right one, on the same card number.
        for (pin in listOf("9999", "4321")) {
            val screen = Robolectric.buildActivity(LinkMobilePaymentCardActivity::class.java, linkIntent).setup().get()
            screen.cardNumberField.text = "7000000000000024"
            screen.pinField.text = pin
            // The click gate is shared by all screens, and the previous tap left it closed; 600 ms
            // of looper time runs its posted reopening, so the submit tap below counts.
            pause()
            // Emptied, so the LiveData checked after the loop's submit holds only the reload that
            // this submit caused.
            PaymentCardRepository.instance.reset()
            screen.findViewById<View>(R.id.button_submit).performClick()
            await { screen.isFinishing }
            // The screen finishes with RESULT_OK for both PINs; only the backend's answer tells
            // them apart.
            assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
            // The screen answers from the reload; the backend links the card only with the right PIN.
            assertEquals(if (pin == "4321") 0 else 404, ApiClient.service().getPayment().execute().body()!!.errorcode)
            // A barcode is present only after the right PIN: false for 9999, true for 4321.
            assertEquals(pin == "4321", PaymentCardRepository.instance.liveData.value?.data?.barCode != null)
        }
    }

    @Test
    fun aOneTimePaymentIsHeldByTheBackendAndAnAmountOverTheBalanceIsRefused() {
        TestBackend.signIn()
        val account = accounts().first()
        val before = account.overview!!.currentBalance!!
        // The account goes in as an extra, as the account screen passes it.
        val intent = Intent(app, ScheduleOneTimePaymentActivity::class.java).putExtra("account", account)
        val screen = Robolectric.buildActivity(ScheduleOneTimePaymentActivity::class.java, intent).setup().get()
        val error = screen.findViewById<TextView>(R.id.customPaymentError)

        screen.findViewById<View>(R.id.amountCustom).performClick()
        // An amount above the account's balance turns the field's error on as soon as it is typed.
        screen.findViewById<CurrencyEditText>(R.id.customPaymentAmount).editText.setText("99999")
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(screen.getString(R.string.currency_view_error), error.text.toString())
        screen.findViewById<View>(R.id.payToday).performClick()
        // The first payment method is chosen, so the only thing left wrong is the amount.
        screen.findViewById<android.view.ViewGroup>(R.id.paymentMethodsWrap).getChildAt(0).let { it as ViewPaymentMethod }.accountButton.performClick()
        screen.findViewById<View>(R.id.submitPayment).performClick()
        // No confirmation was started, so the submit was refused while the amount was too high.
        assertEquals(null, shadowOf(app).nextStartedActivity)

        screen.findViewById<View>(R.id.minimumPayment).performClick()
        // Choosing the minimum payment replaces the custom amount and hides its error.
        assertEquals(View.GONE, error.visibility)
        screen.findViewById<View>(R.id.submitPayment).performClick()
        // The positive button confirms the payment.
        answerAlert()
        // The screen either finishes or starts the next alert first; both end the wait.
        await { screen.isFinishing || shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("Payment Scheduled", answerAlert(R.id.button_negative).findViewById<TextView>(R.id.label_title).text.toString())

        val overview = ApiClient2.common().getAccountOverview(account.id).execute().body()!!
        // The minimum payment is the account's nextPaymentAmount, so the backend's balance falls
        // by exactly that; 0.001 allows for rounding in doubles.
        assertEquals(before - account.overview!!.nextPaymentAmount!!, overview.currentBalance!!, 0.001)
        // The success is told once, when the accounts have reloaded.
        assertEquals(Status.SUCCESSFUL, KwikCardsRepository.liveData.value?.status)
        // After idling, no second alert has been started, so success is shown once.
        idle()
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** Types [text] into the field [id] of the wizard's current step. */
    private fun BasePapyrusActivity.type(id: Int, text: String) =
        findViewById<BaseEditTextWithHint>(id).editTextView.setText(text)

    /** Continues and waits for [next] to be the wizard's step, or, when it stays, gives it time to move. */
    private fun BasePapyrusActivity.next(step: () -> Int, next: Int) {
        // The tap is the same whether the step is meant to change or to stay.
        findViewById<View>(R.id.button_continue).performClick()
        // When the step is meant to stay, as in next(step, 2) on step 2 with empty fields, 40
        // rounds of idling and 10 ms sleeps give a wrongly accepted step time to move before the
        // assertion.
        if (next != step()) await { step() == next } else repeat(40) { idle(); Thread.sleep(10) }
        assertEquals(next, step())
    }

    /** The labels of the fields shown under [view]. */
    private fun labels(view: View): List<CharSequence> = if (!view.isShown) emptyList() else if (view.id == R.id.hint) listOf((view as TextView).text)
        else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { labels(g.getChildAt(it)) } } ?: emptyList()

    /** The steps both applications share: contact information (each field labelled), security (refused while empty), card holders. */
    private fun BasePapyrusActivity.sharedSteps(step: () -> Int) {
        // Every field on the contact step carries a label: 11 non-empty hints.
        assertEquals(11, labels(window.decorView).count { it.isNotEmpty() })
        // 1 to 2, then the call below taps continue on the empty security step, which must keep
        // the wizard on step 2.
        next(step, 2)
        next(step, 2)
        type(R.id.field_ssn, "123456789")
        type(R.id.field_mmn, "Smith")
        type(R.id.field_pin, "1357")
        type(R.id.field_pin_confirm, "1357")
        // With the security fields filled, the step moves to 3, and from the card holder step to
        // 4.
        next(step, 3)
        next(step, 4)
    }

    /** The identity exam the submitted application opens, for [type] applications. */
    private fun examFor(type: String): ApplicantVerificationResponse {
        // Waits with peek so the intent stays queued, then takes it.
        await { shadowOf(app).peekNextStartedActivity() != null }
        val exam = shadowOf(app).nextStartedActivity
        // The class is named as a string, with no class reference to it.
        assertEquals("com.pk.ui.activity.VerifyIdentityActivity", exam.component!!.className)
        assertEquals(type, exam.getStringExtra("applicationType"))
        return exam.getParcelableExtra("exam")!!
    }

    private fun signedInApplicant() {
        TestBackend.signIn()
        // The profile is loaded and awaited before the wizard opens, so the user repository holds
        // the signed-in user.
        val user = UserRepository.instance.refresh(true)
        await { user.value?.responseType == Status.SUCCESSFUL }
    }

    @Test
    fun aCreditApplicationPassesItsStepsAndOpensTheIdentityExam() {
        signedInApplicant()
        val wizard = Robolectric.buildActivity(CreditApplyActivity::class.java).setup().get()
        wizard.sharedSteps { wizard.currentStep }
        // From step 4 to 5; tapping continue again on step 5 before the box is ticked leaves the
        // wizard there.
        wizard.next({ wizard.currentStep }, 5)
        wizard.next({ wizard.currentStep }, 5)
        wizard.findViewById<android.widget.CheckBox>(R.id.check_agree).isChecked = true
        // With the box ticked, this tap submits the application, and the exam screen is started.
        wizard.findViewById<View>(R.id.button_continue).performClick()

        val exam = examFor("CREDIT")
        assertEquals("pending", exam.status)
        // The backend's exam has one question, a PIN check.
        assertEquals("IDM_PINVERIFY", exam.questions!!.single().id)
    }

    @Test
    fun aDebitApplicationTakesItsBankAccount() {
        signedInApplicant()
        val wizard = Robolectric.buildActivity(DebitApplyActivity::class.java).setup().get()
        wizard.sharedSteps { wizard.currentStep }
        wizard.type(R.id.field_routing_number, "075000022")
        // On the bank step, continue with a routing number reveals the account number fields
        // without changing the step.
        wizard.findViewById<View>(R.id.button_continue).performClick()
        await { wizard.findViewById<View>(R.id.layout_account_number).visibility == View.VISIBLE }
        // The button must be shown before it is tapped, or the assertion fails first.
        wizard.findViewById<View>(R.id.button_personal).also { assertTrue(it.isShown) }.performClick()
        wizard.type(R.id.field_account_number, "12345678")
        wizard.type(R.id.field_account_number_confirm, "12345678")
        // With both account number fields matching, the wizard moves to step 5.
        wizard.next({ wizard.currentStep }, 5)
        wizard.findViewById<android.widget.CheckBox>(R.id.check_agree).isChecked = true
        wizard.findViewById<View>(R.id.button_continue).performClick()

        // A debit application gets the same pending exam, tagged DEBIT.
        assertEquals("pending", examFor("DEBIT").status)
    }

    @Test
    fun theCardAccountScreensShowTheSeededAccounts() {
        TestBackend.signIn()
        // single() holds this user to exactly one card account, a credit account.
        val credit = accounts().single()
        val screen = Robolectric.buildActivity(KwikPlusCreditActivity::class.java, Intent(app, KwikPlusCreditActivity::class.java).putExtra("account", credit)).setup().get()
        // The seeded balance and minimum payment, formatted as dollars.
        assertEquals("$212.45", screen.findViewById<TextView>(R.id.accountBalance).text.toString())
        assertEquals("$35.00", screen.findViewById<ViewCreditCardOverviewItem>(R.id.minimumPayment).value.text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.enrolledBadge).visibility)
        // The account's list has at least one entry.
        assertTrue(screen.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount > 0)
        screen.findViewById<View>(R.id.scheduleOneTimePayment).performClick()
        val payment = shadowOf(app).nextStartedActivity
        assertEquals(ScheduleOneTimePaymentActivity::class.java.name, payment.component!!.className)
        // The payment screen receives the same account it was opened from.
        assertEquals(credit.id, (payment.getSerializableExtra("account") as KwikCardAccount).id)

        // A new sign-in switches to the second seeded user, whose one account is a debit account.
        TestBackend.signIn("sam@example.com")
        val debit = accounts().single()
        val debitScreen = Robolectric.buildActivity(KwikPlusDebitActivity::class.java, Intent(app, KwikPlusDebitActivity::class.java).putExtra("account", debit)).setup().get()
        assertEquals("$0.00", debitScreen.findViewById<TextView>(R.id.accountBalance).text.toString())
        // The debit account's first payment method is labelled as a savings account.
        assertTrue((debitScreen.findViewById<android.view.ViewGroup>(R.id.paymentMethodsWrap).getChildAt(0) as ViewPaymentMethod).accountButton.text.startsWith("Savings"))
    }
}
