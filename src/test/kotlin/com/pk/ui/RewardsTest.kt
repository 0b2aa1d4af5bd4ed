/*
 * Exercises the Rewards tab pages, the Coupons list and the offer screens under Robolectric,
 * checking what the rows show and what the backend records afterwards. Before each test the listed
 * repositories are reset and a user signs in again, so nothing cached for an earlier test or user
 * is shown. A test reaches a screen by clicking a row and building the next started intent into
 * its activity; confirm handles the AlertDialog activities on the way. rows and pageList wait
 * through await until a list's adapter holds the expected count, then lay the list out so every
 * row has a holder. Backend state is checked by forcing a repository refresh and waiting for a
 * SUCCESSFUL result.
 */
package com.pk.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.kwiktrip.R
import com.pk.TestBackend
import com.pk.TestBackend.await
import com.pk.data.repo.CouponsRepository
import com.pk.data.repo.InventoryRepository
import com.pk.data.repo.LoyaltyCardsRepository
import com.pk.data.repo.PunchCardsRepository
import com.pk.data.repo.RewardsRepository
import com.pk.data.repo.Status
import com.pk.data.repo.SweepstakesRepository
import com.pk.data.repo.UserRepository
import com.pk.data.repo.VisitRewardsRepository
import com.pk.ui.activity.BaseActivity
import com.pk.ui.activity.ExpiredInStoreOfferActivity
import com.pk.ui.activity.InStoreOfferActivity
import com.pk.ui.activity.OfferActivity
import com.pk.ui.activity.PartnerOfferActivity
import com.pk.ui.adapter.TabClickListener
import com.pk.ui.adapter.TabPagerAdapter
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.dialog.ReviewPromptDialog
import com.pk.ui.fragment.CouponsFragment
import com.pk.ui.view.fields.NameEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The Rewards tab's lists, the Coupons tab and the offer screens, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class RewardsTest {

    /**
     * A bare BaseActivity that holds the fragment under test through setContent.
     */
    class HostActivity : BaseActivity()

    /** Holds the Rewards tab's pager, as the Rewards tab does. */
    class PagesFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ViewPager2(inflater.context).apply {
                id = R.id.pager
                // The adapter is given the activity and 3 pages; pageList later finds each page's
                // fragment by the tag f followed by its position.
                adapter = TabPagerAdapter(requireActivity(), 3)
            }
    }

    /**
     * Each test starts signed in as the default seeded user; one test then signs in again as
     * another user.
     */
    @Before
    fun signIn() = signIn("alex@example.com")

    private fun signIn(email: String) {
        TestBackend.connect()
        // Every repository is reset before sign-in so that data loaded for an earlier test or user
        // is not shown; PunchCardsRepository and VisitRewardsRepository are objects, and the rest
        // are reached through instance.
        listOf(CouponsRepository.instance, UserRepository.instance, RewardsRepository.instance, SweepstakesRepository.instance,
            InventoryRepository.instance, LoyaltyCardsRepository.instance, PunchCardsRepository, VisitRewardsRepository).forEach { it.reset() }
        TestBackend.signIn(email)
    }

    private fun host() = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    /**
     * Pops the oldest intent not yet read, or gives null when none is queued, which the partner
     * offer test relies on.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The list of [fragment], laid out tall enough to bind every row. */
    private fun rows(fragment: Fragment?, id: Int, count: Int): RecyclerView {
        var list: RecyclerView? = null
        // The list is looked up again on each check, so a fragment whose view was rebuilt still
        // yields its current list.
        await {
            list = fragment?.view?.findViewById(id)
            list?.adapter?.itemCount == count
        }
        return list!!.apply {
            // AT_MOST 20000 lets the list grow tall enough for all its rows, so every position
            // gets a bound holder and row does not hit null.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
            layout(0, 0, 1080, 20000)
        }
    }

    /**
     * The !! fails the test at once when the position has no holder, for example when the list was
     * not laid out.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks the positive button of the alert started last. */
    private fun confirm(): AlertDialog {
        // The alert is an activity, so it is built from the next started intent; running the
        // looper lets the positive button's work finish before the dialog is returned for callers
        // to read what it started.
        val dialog = Robolectric.buildActivity(AlertDialog::class.java, nextStarted()).setup().get()
        dialog.findViewById<View>(R.id.button_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun <T : OfferActivity> offerScreen(type: Class<T>, intent: Intent): T {
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        // A non-empty title is the sign that the screen has filled in its offer; checks on other
        // fields before that would race the load.
        await { screen.findViewById<TextView>(R.id.offerTitleLabel).text.isNotEmpty() }
        return screen
    }

    private fun entries(offerId: Int): Int {
        // Forces a fresh inventory load and returns the entry count the backend now reports for
        // the offer.
        val data = InventoryRepository.instance.refresh(true)
        // observeForever makes the LiveData active, since some LiveData start loading only then;
        // the empty observer is never removed.
        data.observeForever { }
        await { data.value?.status == Status.SUCCESSFUL }
        // The !! chain fails the test if the load carries no data or the offer is missing from it.
        return data.value!!.data!!.findOffer(offerId)!!.currentEntryBalance
    }

    /** The list of the pager's page [page], once the pager has drawn it. */
    private fun pageList(host: HostActivity, page: Int, id: Int, count: Int): RecyclerView {
        // Each check runs the main looper for 20 ms so that the pager can create and attach the
        // page's fragment before its view is tested.
        await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            host.supportFragmentManager.findFragmentByTag("f$page")?.view != null
        }
        return rows(host.supportFragmentManager.findFragmentByTag("f$page"), id, count)
    }

    @Test
    fun theRewardsPagesListTheSeededItemsAndTheTabsSwitchThem() {
        val host = host()
        val pages = PagesFragment()
        host.setContent(pages)

        // Page 0 has four rows: row 0 is the chosen visit reward, and rows 1 to 3 are the offers.
        val spend = pageList(host, 0, R.id.recyclerView, 4)
        assertEquals("Free House Coffee", spend.row(0).text(R.id.labelName))
        assertEquals(listOf("Glazed Donut Dozen", "Holiday Ham", "Game Tickets"), (1..3).map { spend.row(it).text(R.id.label_offer_title) })
        // Row 2 shows the entries the user already holds in that offer, here 2.
        assertEquals("Added: 2", spend.row(2).text(R.id.label_offer_status))

        spend.row(0).findViewById<View>(R.id.buttonChange).performClick()
        // Change first asks for confirmation; once it is confirmed, the dialog starts the chooser
        // for a result.
        val details = confirm()
        // The chooser intent carries the current choice in selected and every choice in options.
        val chooser = shadowOf(details).nextStartedActivityForResult.intent
        assertEquals("Free House Coffee", chooser.getStringExtra("selected"))
        assertTrue(chooser.getStringArrayListExtra("options")!!.contains("Free Fountain Drink"))
        // The result goes back to the dialog as if the chooser had returned, with the new reward
        // in selectedItem.
        shadowOf(details).receiveResult(chooser, Activity.RESULT_OK, Intent().putExtra("selectedItem", "Free Fountain Drink"))
        // pageList runs inside the await so that the list is found again on each try, since the
        // page may be rebuilt with the new reward.
        await { pageList(host, 0, R.id.recyclerView, 4).row(0).text(R.id.labelName) == "Free Fountain Drink" }

        // The listener is built with the fragment and page index and clicked directly instead of
        // through a tab view.
        TabClickListener(pages, 1).onClick(pages.requireView())
        val sweepstakes = pageList(host, 1, R.id.recycler, 3)
        assertEquals("Your entries: 4", sweepstakes.row(0).text(R.id.label_sweepstakes_entries))

        TabClickListener(pages, 2).onClick(pages.requireView())
        val cards = pageList(host, 2, R.id.recycler, 2)
        assertEquals("Buy 6 Coffees, Get 1 Free", cards.row(0).text(R.id.label_punch_card_title))
        // Clicking a punch card expands its details; only the clicked row shows them, so row 0
        // stays collapsed.
        cards.row(1).performClick()
        // The list is read again because the click can rebind its rows.
        val selected = pageList(host, 2, R.id.recycler, 2)
        assertEquals(View.VISIBLE, selected.row(1).findViewById<View>(R.id.label_punch_card_details).visibility)
        assertEquals(View.GONE, selected.row(0).findViewById<View>(R.id.label_punch_card_details).visibility)
    }

    @Test
    fun anInStoreOfferRowOpensItsScreenWhereAddingSpendsVisits() {
        val host = host()
        host.setContent(PagesFragment())
        val spend = pageList(host, 0, R.id.recyclerView, 4)

        // Row 2 holds entries but is closed, so it opens the expired screen, which hides the
        // quantity selector and refuses further redemptions.
        spend.row(2).performClick()
        val expired = offerScreen(ExpiredInStoreOfferActivity::class.java, nextStarted()!!)
        assertEquals(View.GONE, expired.findViewById<View>(R.id.quantitySelector).visibility)
        assertEquals("Sorry, this offer is ineligible for additional redemptions.", expired.window.decorView.text(R.id.visitsToSpendLabel))

        spend.row(1).performClick()
        val started = nextStarted()!!
        // 401 is the id of the row 1 offer, the same id entries reads back below.
        assertEquals(401, started.getIntExtra("offerID", 0))
        val offer = offerScreen(InStoreOfferActivity::class.java, started)
        assertEquals(View.VISIBLE, offer.findViewById<View>(R.id.quantitySelector).visibility)
        // Two entries are bought; the backend charges quantity times pointsCostPerEntry visit
        // points and adds quantity entries.
        offer.setQuantity(2)
        offer.findViewById<View>(R.id.actionButton).performClick()
        // The first confirm approves the purchase; the await then makes sure the second alert,
        // started once the request completes, exists before confirm builds it.
        confirm()
        await { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        confirm()

        assertEquals(Activity.RESULT_OK, shadowOf(offer).resultCode)
        assertEquals(2, entries(401))
        // 30 is what remains of the user's seeded visit points after paying for the 2 entries.
        assertEquals(30, RewardsRepository.instance.liveData.value!!.data!!.visitReward.currentPoints)
    }

    @Test
    fun aPartnerOfferNeedsEveryFieldAndIsRedeemedOnce() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PartnerOfferActivity::class.java).putExtra("offerID", 402)
        val offer = offerScreen(PartnerOfferActivity::class.java, intent)
        val firstName = offer.findViewById<NameEditText>(R.id.firstNameField)
        // The form is filled in from the account, so the test waits for the first name before it
        // clears the field.
        await { firstName.text.isNotEmpty() }

        firstName.editText.setText("")
        // With the first name empty, the click starts no confirmation and the backend records no
        // entry.
        offer.findViewById<View>(R.id.actionButton).performClick()
        assertNull(nextStarted())
        assertEquals(0, entries(402))

        firstName.editText.setText("Alex")
        offer.findViewById<View>(R.id.actionButton).performClick()
        confirm()
        await { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        confirm()
        assertEquals(Activity.RESULT_OK, shadowOf(offer).resultCode)
        assertEquals(1, entries(402))

        // Opened again after one redemption, the same offer shows as redeemed: the form is hidden
        // and the action button only leads back.
        val again = offerScreen(PartnerOfferActivity::class.java, intent)
        await { again.window.decorView.text(R.id.visitsToSpendLabel) == "You already redeemed this offer." }
        assertEquals(View.GONE, again.findViewById<View>(R.id.formLayout).visibility)
        assertEquals("Back to rewards", again.window.decorView.text(R.id.actionButton))
    }

    @Test
    fun anOfferCostingMoreVisitsThanTheUserHasStaysLocked() {
        // Signs in as a second seeded user who has too few visit points for offer 402.
        signIn("sam@example.com")
        val intent = Intent(RuntimeEnvironment.getApplication(), PartnerOfferActivity::class.java).putExtra("offerID", 402)
        val offer = offerScreen(PartnerOfferActivity::class.java, intent)

        assertEquals(View.VISIBLE, offer.findViewById<View>(R.id.lockImage).visibility)
        // The label counts the visits still missing before the offer can be taken.
        assertEquals("You're 8 visits away from being eligible", offer.window.decorView.text(R.id.visitsToSpendLabel))
        // On a locked offer the action button only closes the screen, so the entry count stays 0.
        offer.findViewById<View>(R.id.actionButton).performClick()
        assertTrue(offer.isFinishing)
        assertEquals(0, entries(402))
    }

    @Test
    fun theCouponsTabListsTheCouponsAndSavesOne() {
        val host = host()
        val coupons = CouponsFragment()
        host.setContent(coupons)
        // Three coupons; row 1 is one not yet saved to the card.
        val list = rows(coupons, R.id.recycler, 3)
        val row = list.row(1)
        assertEquals("Save to card", row.text(R.id.button_save_coupon))

        row.findViewById<View>(R.id.button_save_coupon).performClick()
        // The button turning to Saved shows that the save went through; the save also starts the
        // review prompt checked next.
        await { list.row(1).text(R.id.button_save_coupon) == "Saved" }
        assertEquals(ReviewPromptDialog::class.java.name, nextStarted()!!.component!!.className)

        // A forced refresh reads the coupons from the backend again, so the saved flag is checked
        // there and not only on the row.
        val saved = CouponsRepository.instance.refresh(true)
        saved.observeForever { }
        await { saved.value?.status == Status.SUCCESSFUL }
        assertTrue(saved.value!!.data!!.first { it.id == "7002" }.isSaved)
    }
}
