/*
 * Drives the repositories and the rewards view model against the local backend as the seeded,
 * signed-in user. It checks both the Resource statuses that their LiveData goes through and that a
 * write shows up on the next forced refresh. The @Before resets the server, the cached state of
 * every singleton repository and the cached games before signing in, because these objects outlive
 * a single test. Results are read by observing the LiveData forever while await runs the main
 * looper until the status leaves LOADING.
 */
package com.pk.data.repo

import androidx.lifecycle.LiveData
import com.google.gson.JsonElement
import com.pk.TestBackend
import com.pk.TestBackend.await
import com.pk.data.api.ApiCallback
import com.pk.data.model.SweepstakesEntryResponse
import com.pk.data.model.UserUpdateRequest
import com.pk.data.model.scratch_off.GamePrizes
import com.pk.data.model.scratch_off.TicketType
import com.pk.data.model.shopping.AddOffer
import com.pk.viewmodel.RewardsViewModel
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tracking.AppState

/**
 * The repositories and view models against the stand-in backend, signed in as the seeded user.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    @Before
    fun signIn() {
        TestBackend.connect()
        // The repositories are singletons, so liveData left over from an earlier test would
        // otherwise answer a refresh that is not forced.
        listOf(CouponsRepository.instance, UserRepository.instance, RewardsRepository.instance, SweepstakesRepository.instance,
            InventoryRepository.instance, LoyaltyCardsRepository.instance, KwikCardsRepository, VisitRewardsRepository).forEach { it.reset() }
        // The cached games are kept apart from the reset() repositories, so they are cleared by
        // hand.
        GamesRepository.cachedGames = null
        TestBackend.signIn()
    }

    /** Every status [data] takes until it has a result. */
    private fun <T> statuses(data: LiveData<Resource<T>>): List<Status> {
        // Records every status that is emitted, including the current value, which observeForever
        // delivers at once if the LiveData already holds one.
        val seen = mutableListOf<Status>()
        data.observeForever { seen.add(it.status) }
        // Stops at the first status that is not LOADING, so the list ends in SUCCESSFUL or ERROR;
        // the observer is never removed.
        await { seen.last() != Status.LOADING }
        return seen
    }

    private fun <T> result(data: LiveData<Resource<T>>): Resource<T> {
        // Waits for a final status, then returns the whole Resource so callers can read data or
        // error.
        statuses(data)
        return data.value!!
    }

    @Test
    fun aRefreshLoadsOnceUntilForced() {
        val repository = CouponsRepository.instance
        // A first refresh goes from LOADING to SUCCESSFUL, with no other status in between.
        assertEquals(listOf(Status.LOADING, Status.SUCCESSFUL), statuses(repository.refresh()))
        assertFalse(repository.liveData.value!!.data!!.isEmpty())

        // A second plain refresh keeps the loaded SUCCESSFUL value, while force = true sets
        // LOADING again at once, before any answer arrives.
        repository.refresh()
        assertEquals(Status.SUCCESSFUL, repository.liveData.value!!.status)
        repository.refresh(force = true)
        assertEquals(Status.LOADING, repository.liveData.value!!.status)
    }

    @Test
    fun aServerErrorEndsInErrorWithTheError() {
        // Clearing the session after sign-in sends the user call without tokens, so the server
        // answers 401 and the Resource ends in ERROR carrying that code.
        com.pk.state.AppAuthStateHolder.clear()

        val result = result(UserRepository.instance.refresh())

        assertEquals(Status.ERROR, result.status)
        assertEquals(401, result.error!!.code)
    }

    @Test
    fun aSavedCouponShowsSavedOnTheNextRefresh() {
        // Picks a coupon that is not yet saved, so that saving it makes a visible change.
        val before = result(CouponsRepository.instance.refresh()).data!!.first { !it.isSaved }
        var saved = false
        CouponsRepository.instance.saveCoupon(before.id, ApiCallback<JsonElement>(null) { onSuccess { saved = true } })
        await { saved }

        // force = true is needed here; a plain refresh would return the list cached before the
        // save.
        val after = result(CouponsRepository.instance.refresh(force = true)).data!!.first { it.id == before.id }
        assertTrue(after.isSaved)
    }

    @Test
    fun enteringAContestSpendsVisitPoints() {
        // The balance is read first, so the expected value is relative: for example, 20 points
        // before the entry become 17 after entering 3.
        val points = result(RewardsRepository.instance.refresh()).data!!.visitReward.currentPoints
        val contest = result(SweepstakesRepository.instance.refresh()).data!!.first { it.canUpdate }
        var entered: SweepstakesEntryResponse? = null

        // Enters with 3 points; the contest balance should rise by the same 3 that the visit
        // points fall by.
        SweepstakesRepository.instance.enterSweepstakes(contest.id, 3, ApiCallback(null) { onSuccess { entered = it } })
        await { entered != null }

        assertEquals(points - 3, result(RewardsRepository.instance.refresh(force = true)).data!!.visitReward.currentPoints)
        val after = result(SweepstakesRepository.instance.refresh(force = true)).data!!.first { it.id == contest.id }
        assertEquals(contest.currentBalance + 3, after.currentBalance)
    }

    @Test
    fun redeemingAFreeTicketReturnsPrizesAndUsesTheTicket() {
        var details: com.pk.data.model.scratch_off.GameDetails? = null
        // The error callbacks throw with the server's message, so a failed call shows up as an
        // assertion error.
        GamesRepository.getGameDetails(501, true, { details = it }, { throw AssertionError(it.message) })
        await { details != null }
        val freeTickets = details!!.freeTicket.count
        var prizes: GamePrizes? = null

        // Redeeming a FREE ticket for game 501 uses up one free ticket; the count is read again
        // with a second details call.
        GamesRepository.redeemTicket(501, TicketType.FREE, { prizes = it }, { throw AssertionError(it.message) })
        await { prizes != null }

        assertFalse(prizes!!.prizes.isEmpty())
        var after: com.pk.data.model.scratch_off.GameDetails? = null
        GamesRepository.getGameDetails(501, true, { after = it }, { throw AssertionError(it.message) })
        await { after != null }
        assertEquals(freeTickets - 1, after!!.freeTicket.count)
    }

    @Test
    fun anotherGamesDetailsAreLoadedNotTheCachedGames() {
        var first: com.pk.data.model.scratch_off.GameDetails? = null
        GamesRepository.getGameDetails(501, true, { first = it }, { throw AssertionError(it.message) })
        await { first != null }
        var second: com.pk.data.model.scratch_off.GameDetails? = null

        // Asked for 502 with false as the second argument, right after 501 was loaded, the answer
        // must be 502's own details.
        GamesRepository.getGameDetails(502, false, { second = it }, { throw AssertionError(it.message) })
        await { second != null }

        assertEquals(502, second!!.id)
    }

    @Test
    fun addingAnOfferRefreshesTheInventory() {
        val offer = result(InventoryRepository.instance.refresh()).data!!.inStoreOffers.first { it.id == 401 }
        var added = false

        // No refresh follows the add: the inventory is read straight from liveData, so addOffer
        // itself must have reloaded it.
        InventoryRepository.instance.addOffer(AddOffer(offer.id, 1), ApiCallback<ResponseBody?>(null) { onSuccess { added = true } })
        await { added }

        val after = InventoryRepository.instance.liveData.value!!.data!!.inStoreOffers.first { it.id == 401 }
        assertEquals(offer.currentEntryBalance + 1, after.currentEntryBalance)
    }

    @Test
    fun anUpdatedUserIsKept() {
        var done = false
        // The callback gets null when the update has no error, so done becomes true only on
        // success.
        UserRepository.instance.update(UserUpdateRequest().apply { city = "Onalaska"; zip = "54650" }) { done = it == null }
        await { done }

        val user = UserRepository.instance.liveData.value!!.data!!
        assertEquals("Onalaska", user.address!!.city)
        // Besides the user's address, the update must also reach the zip code on the barcode in
        // AppState.
        assertEquals("54650", AppState.barcode.zipCode)
    }

    @Test
    fun loadingTheLoyaltyCardIdentifiesTheUser() {
        val cards = result(LoyaltyCardsRepository.instance.refresh()).data!!
        // Loading the cards is expected to set the barcode's card number to the number of the
        // first card.
        assertEquals(cards.first().cardNumber, AppState.barcode.cardNumber)
    }

    @Test
    fun theRewardsViewModelCarriesAllThreeParts() {
        val rewards = RewardsViewModel().getRewards(false)
        var parts: Triple<Resource<*>, Resource<*>, Resource<*>>? = null
        // Keeps only a triple in which none of the three Resources is still LOADING, so emissions
        // made while parts are still loading are ignored.
        rewards.observeForever { if (it.toList().none { part -> part.status == Status.LOADING }) parts = it }
        await { parts != null }

        assertNotNull((parts!!.first.data as com.pk.data.model.Rewards).visitReward)
        assertFalse((parts!!.second.data as com.pk.data.model.rewards.VisitRewards).rewards.isEmpty())
        assertFalse((parts!!.third.data as List<*>).isEmpty())
    }
}
