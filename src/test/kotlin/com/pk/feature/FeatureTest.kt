/*
 * Drives the game screens in Robolectric against the local backend that TestBackend starts: a
 * sweepstakes game's entries, the points-for-vouchers exchange, the game dashboards opened from
 * the main screen, and the fan zone list. Each test begins from the @Before hook, which resets the
 * backend, clears the repository's cached games and signs in. Repository calls that answer through
 * callbacks are wrapped in LiveData and awaited by load(), so every check runs after its data has
 * arrived. Screens that ask for confirmation start an AlertDialog activity, which started() and
 * answerAlert() take from Robolectric's queue of started activities. The Compose screens are read
 * and tapped through their semantics tree.
 */
package com.pk.feature

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pk.R
import com.pk.TestBackend
import com.pk.TestBackend.await
import com.pk.data.api.ApiClient
import com.pk.data.model.Error
import com.pk.data.repo.GamesRepository
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.pk.data.model.scratch_off.GameType
import com.pk.feature.game.GameSweepstakesDetailActivity
import com.pk.feature.game.SweepstakesGameDetailsFragment
import com.pk.feature.rewards.punchcards.FanZoneFragment
import com.pk.ui.activity.MainActivity
import com.pk.feature.rewards.brewers.BrewersRedeemVoucherActivity
import com.pk.feature.rewards.brewers.GameVoucherMarkAsUsedModel
import com.pk.shared.repository.games.BrewerVoucher
import com.pk.shared.repository.games.SweepstakesGameDetails
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.fields.SweepstakesEntrySelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The newer version's game screens against the stand-in backend: a sweepstakes game's entries and
 * ticket vouchers, both bought with the game's points.
 */
@RunWith(RobolectricTestRunner::class)
class FeatureTest {

    /**
     * A getter, so each use gets the application Robolectric built for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The order matters: connect() resets the backend and signs out, and its fresh start sets
     * hasLoaded to false, so the lines below must follow it to take effect before the sign-in.
     */
    @Before
    fun signIn() {
        TestBackend.connect()
        // a game was shown already, so the main screens these tests open show only the game they open
        GamesRepository.hasLoaded = true
        // GamesRepository is an object that lives as long as the test process, so games and
        // details cached by an earlier test are dropped here.
        GamesRepository.cachedGames = null
        GamesRepository.sweepstakesGameDetails = null
        TestBackend.signIn()
    }

    /**
     * Returns the first Resource whose status is not LOADING, so an ERROR is returned as well.
     * observeForever also delivers a value that was set before it was called, so a callback that
     * fired early is still seen. The observer is never removed.
     */
    private fun <T> load(data: LiveData<Resource<T>>): Resource<T> {
        var result: Resource<T>? = null
        data.observeForever { result = it }
        await { result != null && result!!.status != Status.LOADING }
        return result!!
    }

    /**
     * The error callback yields a Resource with null data, so a failed load ends the test at the
     * !! below.
     */
    private fun details(gameId: Int): SweepstakesGameDetails = load(MutableLiveData<Resource<SweepstakesGameDetails>>().apply {
        GamesRepository.getSweepstakesGameDetails(gameId, true, { value = Resource(data = it) }, { value = Resource(Status.ERROR, error = it) })
    }).data!!

    /**
     * nextStartedActivity takes the intent off the queue, so each call returns a different screen,
     * and the loop runs the main looper until one arrives.
     */
    private fun started(): Intent {
        var intent: Intent? = null
        await { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Builds the dialog from the next started intent, then clicks whichever of its two buttons is
     * visible and carries [button] as its text; first() throws when no button matches.
     */
    private fun answerAlert(button: String) {
        val dialog = Robolectric.buildActivity(AlertDialog::class.java, started()).setup().get()
        listOf(R.id.button_positive, R.id.button_negative).map { dialog.findViewById<TextView>(it) }
            .first { it.visibility == View.VISIBLE && it.text.toString() == button }.performClick()
        // Runs the work the click posted, such as the calling screen's reaction to the answer.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Fills GamesRepository.cachedGames, which the tests below read after calling this.
     */
    private fun games() = load(MutableLiveData<Resource<Unit>>().apply {
        GamesRepository.getGames(true, { value = Resource(data = Unit) }, { value = Resource(Status.ERROR, error = it) })
    })

    /** Taps the Compose node whose merged text is [label]. */
    private fun tap(view: ComposeView, label: String) {
        // Idling first lets pending recompositions finish, so the semantics tree shows the current
        // state.
        shadowOf(Looper.getMainLooper()).idle()
        // The ComposeView's first child is the composition's root view, which implements
        // RootForTest.
        val root = view.getChildAt(0) as RootForTest
        // With merging, a clickable node carries its children's texts, so a button is found by its
        // label. The first match is clicked, and first() throws when no node has the label.
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search that returns the first view of [type] found in pre-order, the root
     * included, or null.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun aSweepstakesGameShowsItsSweepstakesAndAnEntrySpendsPoints() {
        // Loads the game list before the details, as every test here does.
        games()
        val details = details(503)
        assertEquals(listOf("Season Tickets", "Signed Jersey"), details.sweepstakes.map { it.title })
        assertEquals(5, details.points)

        // The activity opens on the first sweepstake, which is Season Tickets.
        val activity = Robolectric.buildActivity(GameSweepstakesDetailActivity::class.java,
            GameSweepstakesDetailActivity.open(app, details.sweepstakes[0])).setup().get()
        val compose = find(activity.window.decorView, ComposeView::class.java)!!
        shadowOf(Looper.getMainLooper()).idle()
        val selector = find(compose, SweepstakesEntrySelector::class.java)!!
        // The selector fills after its data arrives; here it offers 5 choices, one for each of the
        // game's 5 points.
        await { selector.entries?.size == 5 }
        selector.setText("2")
        tap(compose, "Enter Sweepstakes")
        answerAlert("Yes")
        // After the confirmation the activity finishes itself; the result code is checked once it
        // has.
        await { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val after = details(503)
        // Two entries cost two points: 5 - 2 = 3.
        assertEquals(3, after.points)
        assertEquals(2, after.sweepstakes[0].currentBalance)
    }

    /** Opens the voucher exchange with the extras the game dashboard hands it. */
    private fun vouchers(gameId: Int): BrewersRedeemVoucherActivity {
        // The game list is loaded first, and the extras carry the game's details as the dashboard
        // passes them.
        games()
        val intent = Intent(app, BrewersRedeemVoucherActivity::class.java)
            .putExtra("gameId", gameId)
            .putExtra("gameDescription", "Ballpark tickets")
            .putExtra("confirmationModalGameTitle", "ticket vouchers")
            .putExtra("sweepstake", details(gameId))
        val activity = Robolectric.buildActivity(BrewersRedeemVoucherActivity::class.java, intent).setup().get()
        // The caption fills only after the screen's data has loaded, so it marks the screen as
        // ready.
        await { text(activity, R.id.caption).isNotEmpty() }
        return activity
    }

    @Test
    fun pointsAreExchangedForVouchersThatCanBeMarkedUsedAndTooFewAreRefused() {
        val activity = vouchers(504)
        val selector = activity.findViewById<SweepstakesEntrySelector>(R.id.selector_entries)
        // 500 points at 200 a voucher
        assertEquals(listOf("1", "2"), selector.entries)
        assertEquals("500", text(activity, R.id.available_visits))

        selector.setText("2")
        // The screen shows the cost as a negative number: 2 vouchers at 200 points each is -400.
        assertEquals("-400", text(activity, R.id.current_entries))
        activity.findViewById<View>(R.id.button_next).performClick()
        answerAlert("Yes")
        // This layout turns visible once the exchange has gone through.
        await { activity.findViewById<View>(R.id.cannotUpdateLayout).visibility == View.VISIBLE }

        // 500 - 400 = 100 points remain.
        assertEquals(100, details(504).points)
        assertEquals(2, ApiClient.api().getVoucherExchange(504).execute().body()!!.currentEntries)
        val vouchers = ApiClient.api().getBrewerVouchers(504).execute().body()!!
        assertEquals(2, vouchers.size)
        var used: BrewerVoucher? = null
        // The error callback does nothing, so a failed call shows up as the await below timing
        // out.
        GamesRepository.markVoucherAsUsed(504, GameVoucherMarkAsUsedModel(vouchers[0].voucherId, vouchers[0].offerId, true), { used = it }, {})
        await { used != null }
        assertTrue(used!!.isUsed)

        // 100 points left buy no voucher: the screen locks, and the backend refuses one
        val locked = vouchers(504)
        // The selector is hidden because 100 points are below the 200 a voucher costs.
        assertEquals(View.GONE, locked.findViewById<View>(R.id.selector_entries).visibility)
        assertEquals("Back to Game", text(locked, R.id.button_next))
        var refused: Error? = null
        GamesRepository.exchangeVouchers(504, 1, {}, { refused = it })
        await { refused != null }
        // The refusal message is passed as the assertion's message, so a failure shows what the
        // backend said.
        assertTrue(refused!!.message, refused!!.message!!.contains("Not enough points"))
        // The refused exchange leaves the points unchanged.
        assertEquals(100, details(504).points)
    }

    /** All merged texts of a composition. */
    private fun texts(view: ComposeView): List<String> {
        // Unmerged nodes each give their own texts, so every label is listed on its own.
        shadowOf(Looper.getMainLooper()).idle()
        return (view.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }
    }

    @Test
    fun theSweepstakesDashboardOpensFromMainAndShowsTheGamesSweepstakes() {
        games()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The selected game is passed in, so the screen opens without a tap.
        activity.openGame(GamesRepository.cachedGames!!.first { it.id == 503 })
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the sweepstakes dashboard was added more than once or not at all.
        val dashboard = activity.supportFragmentManager.fragments.filterIsInstance<SweepstakesGameDetailsFragment>().single()
        val compose = dashboard.view as ComposeView
        await { texts(compose).contains("Season Tickets") }
        assertTrue(texts(compose).containsAll(listOf("Fan Sweepstakes", "5", "FAN POINTS", "Enter Now")))
        // the second sweepstake lies below the fold: scroll the list to it
        (compose.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }.config[SemanticsActions.ScrollToIndex].action!!.invoke(2)
        // texts() idles first, so the list has scrolled before it is read.
        assertTrue(texts(compose).contains("Signed Jersey"))
    }

    @Test
    fun fanZoneListsTheGamesByType() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The fragment is built with the activity and added in the place of the whole content
        // view; commitNow adds it before the next line runs.
        val fanZone = FanZoneFragment(activity)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fanZone).commitNow()
        // The adapter fills once the games arrive: four games in the seed.
        await { fanZone.fanZoneAdapter.itemCount == 4 }
        // 504 has vouchers, so it is listed as a brewers game
        assertEquals(listOf(GameType.SWEEPSTAKES, GameType.BREWERS, GameType.SCRATCH_OFF, GameType.PULL_TAB),
            fanZone.fanZoneAdapter.items.map { it.first.gameType })
        // The same order read as ids: the sweepstakes game 503, the voucher game 504, then 501 and
        // 502.
        assertEquals(listOf(503, 504, 501, 502), fanZone.fanZoneAdapter.items.map { it.first.id })
        // the system makes it again when it makes the screen again, as after a rotation
        assertTrue(controller.recreate().get().supportFragmentManager.fragments.any { it is FanZoneFragment })
    }

    @Test
    fun aVoucherGameOpensItsVoucherDashboard() {
        games()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // apply changes the cached game object itself, so the repository's cached game is a
        // BREWERS game from here on, which routes openGame to the voucher dashboard.
        activity.openGame(GamesRepository.cachedGames!!.first { it.id == 504 }.apply { gameType = GameType.BREWERS })
        shadowOf(Looper.getMainLooper()).idle()
        val dashboard = activity.supportFragmentManager.fragments.filterIsInstance<com.pk.feature.rewards.brewers.GameDashboardPageFragment>().single()
        // The dashboard's text for a user without vouchers appears once its data has loaded.
        await { texts(dashboard.view as ComposeView).any { it.startsWith("It looks like you haven't earned") } }
    }
}
