/*
 * Drives each game screen through Robolectric against TestBackend, then checks both what the
 * screen shows and what the backend reports afterwards. signIn runs before every test, so each
 * test starts from the same seeded state, with a visit balance of 40. Helpers wait for repository
 * LiveData to finish loading, pick up the next activity the app started, and answer the
 * AlertDialog activities that the screens launch. Balances are always re-read from the backend
 * with refresh(true) rather than taken from the screen.
 */
package com.pk.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.pk.TestBackend
import com.pk.TestBackend.await
import com.pk.data.api.ApiClient
import com.pk.data.model.Sweepstakes
import com.pk.data.model.SweepstakesEntryRequest
import com.pk.data.model.scratch_off.GameDetails
import com.pk.data.model.scratch_off.GamePrizes
import com.pk.data.model.scratch_off.TicketType
import com.pk.data.repo.GamesRepository
import com.pk.data.repo.KwikCardsRepository
import com.pk.data.repo.Resource
import com.pk.data.repo.RewardsRepository
import com.pk.data.repo.Status
import com.pk.data.repo.SweepstakesRepository
import com.pk.ui.activity.BonusTicketPurchaseActivity
import com.pk.ui.activity.KwikCardsActivity
import com.pk.ui.activity.MoreVisitsActivity
import com.pk.ui.activity.PickerDialog
import com.pk.ui.activity.PullTabActivity
import com.pk.ui.activity.RewardsDetailsActivity
import com.pk.ui.activity.ScratchOffActivity
import com.pk.ui.activity.SweepstakesDetailActivity
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.PageCurlView
import com.pk.ui.view.fields.SweepstakesEntrySelector
import com.pk.ui.view.scratch_card.ScratchImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import papyrus.core.NavigatorProvider
import java.time.Duration

/**
 * The game screens as the app starts them, against the stand-in backend: sweepstakes entry, bonus
 * tickets, visits from a rewarded ad, scratch-off and pull-tab play, and the fuel rewards history.
 */
@RunWith(RobolectricTestRunner::class)
class GamesTest {

    /**
     * A getter, so each use reads the application of the current Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // The backend is connected first, cached repository state is dropped next, and the user is
        // signed in last, so no test sees the rewards, sweepstakes, cards or game list of an
        // earlier test.
        TestBackend.connect()
        listOf(RewardsRepository.instance, SweepstakesRepository.instance, KwikCardsRepository).forEach { it.reset() }
        // The game list sits in a static field rather than in a repository with reset(), so it is
        // cleared by hand.
        GamesRepository.cachedGames = null
        TestBackend.signIn()
    }

    /**
     * Waits until a result arrives whose status is not LOADING and returns its data; the observer
     * stays registered. Any finished result with null data fails the test at the !! instead of
     * returning.
     */
    private fun <T> load(data: androidx.lifecycle.LiveData<Resource<T>>): T {
        var result: Resource<T>? = null
        data.observeForever { result = it }
        await { result != null && result!!.status != Status.LOADING }
        return result!!.data!!
    }

    /**
     * Passing true forces a reload, so the count is what the backend holds now rather than an
     * earlier cached value.
     */
    private fun visits(): Int = load(RewardsRepository.instance.refresh(true)).visitReward.currentPoints

    /**
     * Throws if the seeded list has no sweepstakes with that id.
     */
    private fun sweepstakes(id: Int): Sweepstakes = load(SweepstakesRepository.instance.refresh(true)).first { it.id == id }

    /** The next screen the app starts. */
    private fun started(): Intent {
        // Reading nextStartedActivity consumes it, so the value is captured inside the check; a
        // second read would return the launch after it.
        var intent: Intent? = null
        await { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Opens the alert the app has launched and taps its button named [button]. */
    private fun answerAlert(button: String): AlertDialog {
        // Alerts are activities here, so the dialog is built from the intent the app launched.
        // Only visible buttons are matched, and the call fails if none carries that label.
        val dialog = Robolectric.buildActivity(AlertDialog::class.java, started()).setup().get()
        listOf(R.id.button_positive, R.id.button_negative).map { dialog.findViewById<TextView>(it) }
            .first { it.visibility == View.VISIBLE && it.text.toString() == button }.performClick()
        // Runs the work the click posted, such as the screen's next step or result, before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    /**
     * Builds the next launched alert only to read its title; no button is pressed.
     */
    private fun alertTitle(): String =
        Robolectric.buildActivity(AlertDialog::class.java, started()).setup().get().findViewById<TextView>(R.id.label_title).text.toString()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Robolectric leaves an activity's window reported as gone, where a phone's is visible; views
     * that animate only while shown (Lottie's) need it visible.
     */
    private fun showWindow(activity: Activity) {
        // mAttachInfo and mWindowVisibility are private View internals, so they are set by
        // reflection.
        val attachInfo = ReflectionHelpers.getField<Any>(activity.window.decorView, "mAttachInfo")
        ReflectionHelpers.setField(attachInfo, "mWindowVisibility", View.VISIBLE)
    }

    private fun layOut(view: View, width: Int, height: Int) {
        // The width is fixed exactly and the height is capped by the given value; the view is then
        // laid out at whatever height it measured.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, width, view.measuredHeight)
    }

    private fun detail(item: Sweepstakes): SweepstakesDetailActivity {
        val intent = Intent(app, SweepstakesDetailActivity::class.java).putExtra("sweepstakes", item)
        val activity = Robolectric.buildActivity(SweepstakesDetailActivity::class.java, intent).setup().get()
        // The visit count is filled in once the screen has loaded, so a non-empty value means the
        // screen is ready.
        await { text(activity, R.id.available_visits).isNotEmpty() }
        return activity
    }

    @Test
    fun enteringASweepstakesSpendsVisitsAndTheBackendHoldsTheEntries() {
        // Sweepstakes 301 starts with 4 entries, and the user starts with 40 visits.
        val activity = detail(sweepstakes(301))
        assertEquals("Win a Pickup Truck", text(activity, com.synevo.R.id.title))
        assertEquals("4", text(activity, R.id.current_entries))
        val selector = activity.findViewById<SweepstakesEntrySelector>(R.id.selector_entries)
        // The picker offers every whole count from 1 to 40.
        assertEquals((1..40).map { it.toString() }, selector.entries)

        selector.setText("5")
        activity.findViewById<AppCompatCheckBox>(R.id.terms_checkbox).isChecked = true
        activity.findViewById<View>(R.id.button_next).performClick()
        // The first alert confirms the entry and the second acknowledges it; only after both does
        // the screen finish with RESULT_OK.
        answerAlert("Yes")
        answerAlert("Okay")

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // One visit per entry: 4 + 5 = 9 entries, and 40 - 5 = 35 visits.
        assertEquals(9, sweepstakes(301).currentBalance)
        assertEquals(35, visits())
    }

    @Test
    fun theEntryPickerKeepsOkayOnScreenAmongFortyEntries() {
        val activity = detail(sweepstakes(302))
        val selector = activity.findViewById<SweepstakesEntrySelector>(R.id.selector_entries).apply { performClick() }
        // The picker is started for a result, so it is built from the recorded request, and its
        // result is fed back by hand with receiveResult.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(PickerDialog::class.java, request).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(40, picker.adapter.itemCount)
        // Position 1 is the second row, so the chosen count is "2".
        picker.alertOptions.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // getGlobalVisibleRect returns true only when part of the button lies on screen, so Okay
        // stays reachable even with 40 rows.
        assertTrue(picker.positiveButton.run { text == "Okay" && getGlobalVisibleRect(Rect()) })
        picker.positiveButton.performClick()
        shadowOf(activity).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("2", selector.text)
    }

    @Test
    fun anEntryNeedsACountAndTheRulesAndAClosedSweepstakesTakesNone() {
        val activity = detail(sweepstakes(302))
        // With no count chosen, the first check fails; the rules check comes only after a count is
        // set.
        activity.findViewById<View>(R.id.button_next).performClick()
        assertEquals("Choose Your Entries", alertTitle())
        activity.findViewById<SweepstakesEntrySelector>(R.id.selector_entries).setText("3")
        activity.findViewById<View>(R.id.button_next).performClick()
        assertEquals("Accept the Rules", alertTitle())

        // Sweepstakes 303 is closed: the user confirms, the backend refuses, the screen stays
        // open, and neither entries nor visits change.
        val closed = detail(sweepstakes(303))
        closed.findViewById<SweepstakesEntrySelector>(R.id.selector_entries).setText("3")
        closed.findViewById<AppCompatCheckBox>(R.id.terms_checkbox).isChecked = true
        closed.findViewById<View>(R.id.button_next).performClick()
        answerAlert("Yes")
        val error = Robolectric.buildActivity(AlertDialog::class.java, started()).setup().get()
        assertEquals("This contest is not open for entries.", error.findViewById<TextView>(R.id.label_message).text.toString())
        assertTrue(!closed.isFinishing)
        assertEquals(0, sweepstakes(303).currentBalance)
        assertEquals(40, visits())
    }

    private fun bonusTickets(): BonusTicketPurchaseActivity {
        // GamesRepository reports through callbacks, so they are bridged into a MutableLiveData
        // that load can wait on; the screen needs the game list before it opens.
        load(androidx.lifecycle.MutableLiveData<Resource<Unit>>().apply {
            GamesRepository.getGames(true, { value = Resource(data = Unit) }, { value = Resource(Status.ERROR, error = it) })
        })
        val activity = Robolectric.buildActivity(BonusTicketPurchaseActivity::class.java).setup().get()
        // Both the rewards load and the title must be done before the screen's visit figures are
        // read.
        await { RewardsRepository.instance.liveData.value?.status == Status.SUCCESSFUL && text(activity, com.synevo.R.id.title).isNotEmpty() }
        return activity
    }

    /**
     * The same callback bridge, used for one game's details with a forced reload.
     */
    private fun gameDetails(id: Int): GameDetails = load(androidx.lifecycle.MutableLiveData<Resource<GameDetails>>().apply {
        GamesRepository.getGameDetails(id, true, { value = Resource(data = it) }, { value = Resource(Status.ERROR, error = it) })
    })

    @Test
    fun bonusTicketsAreBoughtWithVisits() {
        val activity = bonusTickets()
        assertEquals(View.GONE, activity.loadingView!!.visibility)
        val selector = activity.findViewById<SweepstakesEntrySelector>(R.id.selector_entries)
        // 40 visits at 5 a ticket
        assertEquals((1..8).map { it.toString() }, selector.entries)

        // Passes the choice of "2" at position 1 through the selector's listener, then also sets
        // the field's text.
        selector.infoClickListener.onItemClick("2", 1)
        selector.setText("2")
        activity.findViewById<View>(R.id.button_next).performClick()
        answerAlert("Yes")
        // Two tickets at 5 visits each: 40 - 10 = 30 visits left, and the screen shows 2 entries.
        await { text(activity, R.id.current_entries) == "2" && text(activity, R.id.available_visits) == "30" }

        assertEquals(4, gameDetails(501).bonusTicket.count)
        assertEquals(30, visits())
    }

    @Test
    fun tooFewVisitsLockTheBonusTickets() {
        // Entering 37 visits directly through the API leaves 3, fewer than the 5 one ticket costs.
        // The screen therefore hides the selector, shows the lock text and turns the next button
        // into a way back.
        ApiClient.api().enterSweepstakes(SweepstakesEntryRequest(301, 37)).execute()
        val activity = bonusTickets()
        assertEquals("3", text(activity, R.id.available_visits))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.selector_entries).visibility)
        assertEquals("You don't have enough visits to redeem for bonus tickets.", text(activity, R.id.lockText))
        assertEquals("Back to Game", text(activity, R.id.button_next))
    }

    @Test
    fun aRewardedAdEarnsVisits() {
        val activity = Robolectric.buildActivity(MoreVisitsActivity::class.java).setup().get()
        // The animation after the tap runs only in a visible window.
        showWindow(activity)
        activity.findViewById<TextView>(R.id.buttonMain).apply { assertEquals("Watch and Earn Now", text.toString()) }.performClick()

        val looper = shadowOf(Looper.getMainLooper())
        // Advances the main looper in 100 ms steps inside the wait, so delayed work and animations
        // progress; the button reappears once the reward has been granted.
        await {
            looper.idleFor(Duration.ofMillis(100))
            activity.findViewById<View>(R.id.buttonMain).visibility == View.VISIBLE
        }
        assertEquals("5", text(activity, R.id.visits))
        assertEquals("visits", text(activity, R.id.visitsText))
        assertEquals("Congratulations! You just earned 5 extra visits.", text(activity, R.id.topCopy))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // 40 + 5 = 45 visits.
        assertEquals(45, visits())
    }

    /** Redeems a ticket as the game dashboard does and starts the play screen with the extras it puts. */
    private fun play(gameId: Int, ticket: TicketType, screen: Class<out Activity>, scratchImage: (GameDetails) -> String?): Activity {
        var prizes: GamePrizes? = null
        // The ticket is redeemed before anything else, because the returned prizes go into the
        // screen's extras.
        GamesRepository.redeemTicket(gameId, ticket, { prizes = it }, { throw AssertionError(it.message) })
        await { prizes != null }
        // Details are reloaded after redeeming to supply the grand prize text and, for
        // scratch-off, the card image.
        val details = gameDetails(gameId)
        NavigatorProvider.navigator().apply {
            // When the lambda returns null, as it does for pull-tab, no SCRATCH_IMAGE extra is
            // put.
            scratchImage(details)?.let { putExtra("SCRATCH_IMAGE", it) }
            putExtra("GRAND_PRIZE_TEXT", details.grandPrize.description)
            putExtra("TICKET_TYPE", ticket)
            putExtra("PRIZES", prizes)
        }.start(screen)
        // The navigator's launch is recorded rather than run, so the screen is built from that
        // intent.
        return Robolectric.buildActivity(screen, started()).setup().get()
    }

    @Test
    fun scratchingTheCardRevealsThePrize() {
        val activity = play(501, TicketType.FREE, ScratchOffActivity::class.java) { it.freeTicket.scratchImage }
        assertEquals("Congratulations! You won a coupon!", text(activity, R.id.header))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.couponBox).visibility)

        val card = activity.findViewById<ScratchImageView>(R.id.scratchImage)
        // An exact 600 by 300 size gives the scratch layer real dimensions before any touch
        // arrives.
        card.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        card.layout(0, 0, 600, 300)
        val time = SystemClock.uptimeMillis()
        // The stroke starts at the left edge and then sweeps the full width at five heights, 60
        // apart from y = 20 to 260, covering the card.
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, 20f, 0))
        for (y in listOf(20f, 80f, 140f, 200f, 260f)) {
            card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 0f, y, 0))
            card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 600f, y, 0))
        }
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 600f, 260f, 0))
        // Gives the reveal's delayed work a second of looper time before the coupon is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.couponBox).visibility)
        assertEquals("Free Glazed Donut", text(activity, R.id.couponHeader))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.docked_button).visibility)
        activity.findViewById<View>(R.id.button_next).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pullingTheTabsRevealsThePrize() {
        // Reconnects and signs in a different test account, whose bonus ticket for game 502 is
        // played here.
        TestBackend.connect()
        TestBackend.signIn("sam@example.com")
        val activity = play(502, TicketType.BONUS, PullTabActivity::class.java) { null }
        val tabs = activity.findViewById<PageCurlView>(R.id.pullTabViewBox)
        // The page image loads asynchronously, and drawing before it exists would show nothing to
        // pull.
        await { tabs.pageBitmap != null }
        layOut(tabs, 1080, 2000)
        // The canvas matches the measured height, so draw renders the whole view.
        val canvas = Canvas(Bitmap.createBitmap(1080, tabs.measuredHeight, Bitmap.Config.ARGB_8888))
        tabs.draw(canvas)

        activity.findViewById<View>(R.id.revealAll).performClick()
        await { tabs.firstRevealed && tabs.secondRevealed && tabs.thirdRevealed }
        // Drawing again after revealAll lets the view advance its revealed state before the looper
        // runs.
        tabs.draw(canvas)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.couponBox).visibility)
        assertEquals("\$1 Off Any Pizza", text(activity, R.id.couponHeader))
        // Once every tab is revealed, the tab view is hidden and the coupon box is shown in its
        // place.
        assertEquals(View.GONE, tabs.visibility)
    }

    @Test
    fun fuelHistoryShowsTheSeededTransactionsWindowByWindow() {
        val activity = Robolectric.buildActivity(RewardsDetailsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rewards_recycler)
        // The first window lists 3 transactions, and its cents total is 30.
        await { list.adapter?.itemCount == 3 }
        await { text(activity, R.id.cents) == "30" }

        // 45 days back, then the expired one 75 days back, then none
        for (expected in listOf(1, 1, 0)) {
            val shown = list.adapter
            activity.findViewById<View>(R.id.dateBack).performClick()
            // Each window gets a new adapter, so a different instance means it has loaded; an
            // empty window may only show noPoints instead.
            await { list.adapter !== shown || activity.findViewById<View>(R.id.noPoints).visibility == View.VISIBLE }
            // A hidden list counts as zero items, whatever its old adapter still holds.
            assertEquals(expected, if (list.visibility == View.VISIBLE) list.adapter!!.itemCount else 0)
        }
        // Stepping forward once from the empty window returns to the window with one transaction.
        activity.findViewById<View>(R.id.dateForward).performClick()
        await { list.visibility == View.VISIBLE }
        assertEquals(1, list.adapter!!.itemCount)

        activity.findViewById<View>(R.id.viewFuelDiscounts).performClick()
        val cards = Robolectric.buildActivity(KwikCardsActivity::class.java, started()).setup().get()
        val rows = cards.findViewById<LinearLayout>(R.id.cards_list)
        // The cards screen fills its list asynchronously; one row is expected, and its text starts
        // with "Credit".
        await { rows.childCount == 1 }
        assertTrue((rows.getChildAt(0) as TextView).text.startsWith("Credit"))
    }
}
