/*
 * Holds scratch-off and sweepstakes game data in one shared object. It wraps asynchronous API
 * calls and keeps in-memory caches of the game list, the terms and details of one game at a time,
 * and the last sweepstakes details. The list, terms and details reads answer from the cache
 * without a request when the cache matches and forceRefresh is false; otherwise the response
 * replaces the cache. Actions that change ticket counts (accepting terms, redeeming, exchanging)
 * follow up with a details fetch, which refreshes cachedDetails and recomputes hasTickets on the
 * matching entry in cachedGames.
 */
package com.pk.data.repo

import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.Error
import com.pk.data.model.scratch_off.AcceptTermsRequest
import com.pk.data.model.scratch_off.ExchangeBonusTicketsRequest
import com.pk.data.model.scratch_off.GameDetails
import com.pk.data.model.scratch_off.GameList
import com.pk.data.model.scratch_off.GamePrizes
import com.pk.data.model.scratch_off.GameTerms
import com.pk.data.model.scratch_off.RedeemBonusTicketRequest
import com.pk.data.model.scratch_off.RedeemFreeTicketRequest
import com.pk.data.model.scratch_off.RedeemTicketRequest
import com.pk.data.model.scratch_off.TicketType
import com.pk.feature.rewards.brewers.GameVoucherMarkAsUsedModel
import com.pk.shared.repository.games.BrewerVoucher
import com.pk.shared.repository.games.SweepstakesGameDetails

object GamesRepository {

    fun getGames(
        forceRefresh: Boolean = false,
        successCallback: ((GameList) -> Unit)?,
        errorCallback: ((Error) -> Unit)?,
    ) = with(this) {
        // Copying the mutable property into a local val lets the null check smart-cast it, so the
        // cached list can be passed as a non-null GameList.
        val cachedGames = cachedGames
        // On a cache hit the success callback runs synchronously, before getGames returns;
        // forceRefresh true always goes to the network.
        if (cachedGames != null && !forceRefresh) {
            successCallback?.invoke(cachedGames)
        } else {
            ApiClient.api().getGames().enqueue(
                ApiCallback {
                    onSuccess { games ->
                        GamesRepository.cachedGames = games
                        // The cache is written before the callback runs, so a getGames() call made
                        // inside the callback already sees the new list.
                        successCallback?.invoke(games!!)
                    }
                    // A failed request leaves the existing cache unchanged.
                    onError { errorCallback?.invoke(it) }
                })
        }
    }

    fun getGameTerms(
        gameId: Int,
        forceRefresh: Boolean = false,
        successCallback: ((GameTerms) -> Unit)?,
        errorCallback: ((Error) -> Unit)?,
    ) = with(this) {
        val cachedTerms = cachedTerms
        // Only one game's terms are cached; for example, terms cached for game 3 and a call for
        // game 5 make a request, and the cache then holds game 5's terms.
        if (cachedTerms != null && cachedTermsGameId == gameId && !forceRefresh) {
            successCallback?.invoke(cachedTerms)
        } else {
            ApiClient.api().getGameTerms(gameId).enqueue(
                ApiCallback {
                    onSuccess { terms ->
                        GamesRepository.cachedTerms = terms
                        // The game ID is stored with the terms so later calls can tell which game
                        // the cache belongs to.
                        GamesRepository.cachedTermsGameId = gameId
                        successCallback?.invoke(terms!!)
                    }
                    onError { errorCallback?.invoke(it) }
                })
        }
    }

    fun acceptTerms(
        gameId: Int,
        successCallback: () -> Unit,
        errorCallback: (Error) -> Unit,
    ) = with(this) {
        // successCallback runs only after both the acceptance post and the details fetch succeed,
        // and a failure of either goes to errorCallback.
        ApiClient.api().acceptGameTerms(gameId, AcceptTermsRequest(true)).enqueue(
            ApiCallback {
                onSuccess { _ ->
                    if (cachedTermsGameId == gameId) cachedTerms?.let { it.termsIsAccepted = true }
                    // This always fetches fresh details, bypassing the details cache.
                    ApiClient.api().getGameDetails(gameId).enqueue(
                        ApiCallback {
                            onSuccess { details ->
                                cachedDetails = details
                                cachedDetailsGameId = gameId
                                
                                // Update game hasTickets based on remaining bonus and free tickets
                                cachedGames?.firstOrNull { it.id == gameId }?.let { game ->
                                    game.hasTickets = (details?.bonusTicket?.count ?: 0) > 0 || 
                                                    (details?.freeTicket?.count ?: 0) > 0
                                }
                                
                                successCallback()
                            }
                            onError { errorCallback(it) }
                        })
                }
                onError { errorCallback(it) }
            })
    }

    fun getGameDetails(
        gameId: Int,
        forceRefresh: Boolean = false,
        successCallback: ((GameDetails) -> Unit)?,
        errorCallback: ((Error) -> Unit)?,
    ) = with(this) {

        val cachedDetails = cachedDetails
        if (cachedDetails != null && cachedDetailsGameId == gameId && !forceRefresh) {
            successCallback?.invoke(cachedDetails)
        } else {
            ApiClient.api().getGameDetails(gameId).enqueue(
                ApiCallback {
                    // After caching, hasTickets on the matching game becomes true when either the
                    // bonus or the free count is above zero. A null details or count counts as 0:
                    // bonus 0 and free 2 give true, while both null give false.
                    onSuccess { details ->
                        GamesRepository.cachedDetails = details
                        GamesRepository.cachedDetailsGameId = gameId
                        
                        // Update game hasTickets based on remaining bonus and free tickets
                        cachedGames?.firstOrNull { it.id == gameId }?.let { game ->
                            game.hasTickets = (details?.bonusTicket?.count ?: 0) > 0 || 
                                            (details?.freeTicket?.count ?: 0) > 0
                        }
                        
                        // This passes the field that was just written, which holds the same
                        // details as the lambda parameter.
                        successCallback?.invoke(GamesRepository.cachedDetails!!)
                    }
                    onError { errorCallback?.invoke(it) }
                })
        }
    }

    fun exchangeBonusTickets(
        gameId: Int,
        ticketCount: Int,
        successCallback: () -> Unit,
        errorCallback: (Error) -> Unit,
    ) = with(this) {
        // On success the call reuses getGameDetails with forceRefresh true, so successCallback
        // runs only once the details cache and hasTickets reflect the exchange; the fetched
        // details themselves are not passed on.
        ApiClient.api().exchangeBonusTickets(
            gameId,
            ExchangeBonusTicketsRequest(ticketCount)
        ).enqueue(
            ApiCallback {
                onSuccess {
                    // We also update game info by fetching details.
                    getGameDetails(gameId, true, { successCallback() }, errorCallback)
                }
                onError { errorCallback(it) }
            })
    }

    fun redeemTicket(
        gameId: Int,
        ticketType: TicketType,
        successCallback: (GamePrizes) -> Unit,
        errorCallback: (Error) -> Unit,
    ) = with(this) {
        // FREE selects the free-ticket request, and every other TicketType value selects the
        // bonus-ticket request.
        val request: RedeemTicketRequest =
            if (ticketType == TicketType.FREE) RedeemFreeTicketRequest()
            else RedeemBonusTicketRequest()

        ApiClient.api().redeemTicket(gameId, request).enqueue(
            ApiCallback {
                // The prizes from the redeem response are kept until the follow-up details fetch
                // finishes, and only then are they handed to successCallback.
                onSuccess { prizes ->
                    ApiClient.api().getGameDetails(gameId).enqueue(
                        ApiCallback {
                            onSuccess { details ->
                                // Update game hasTickets based on remaining bonus and free tickets
                                cachedGames?.firstOrNull { it.id == gameId }?.let { game ->
                                    game.hasTickets = (details?.bonusTicket?.count ?: 0) > 0 || 
                                                    (details?.freeTicket?.count ?: 0) > 0
                                }
                                cachedDetails = details
                                cachedDetailsGameId = gameId
                                successCallback(prizes!!)
                            }
                            // If the follow-up fetch fails, the redeem is still reported as a
                            // success with its prizes, because the redeem call has already
                            // succeeded; the caches keep their old values.
                            onError { successCallback(prizes!!) }
                        })
                }
                onError { errorCallback(it) }
            })
    }

    /** The games last loaded, for screens that need them loaded already; null before. */
    @get:JvmName("gamesOrNull")
    val games: GameList?
        get() = cachedGames

    fun getGames(): GameList? = cachedGames

    /**
     * Loads a sweepstakes game's details (points and sweepstakes) and keeps them for the entry
     * screen.
     */
    fun getSweepstakesGameDetails(
        gameId: Int,
        needPrize: Boolean = false,
        callback: (SweepstakesGameDetails) -> Unit,
        errorCallback: (Error) -> Unit,
    ) {
        // needPrize is passed straight through. The result is stored in sweepstakesGameDetails
        // before callback runs.
        ApiClient.api().getSweepstakesGameDetails(gameId, needPrize).enqueue(
            ApiCallback {
                onSuccess { details ->
                    sweepstakesGameDetails = details
                    callback(details!!)
                }
                onError { errorCallback(it) }
            })
    }

    /** Spends entryCount of the game's points on entries into one of its sweepstakes. */
    fun enterSweepstakes(
        gameId: Int,
        sweepstakeId: Int,
        entryCount: Int,
        onSuccess: () -> Unit,
        onFailure: (Error) -> Unit,
    ) {
        // The entry count is sent as a one-entry map under the key entryCount.
        ApiClient.api().enterGameSweepstakes(gameId, sweepstakeId, mapOf("entryCount" to entryCount)).enqueue(
            ApiCallback {
                // On success the sweepstakes details are reloaded with needPrize false, so
                // sweepstakesGameDetails reflects the spent points before onSuccess runs.
                onSuccess { getSweepstakesGameDetails(gameId, false, { onSuccess() }, onFailure) }
                onError { onFailure(it) }
            })
    }

    /** Exchanges the game's points for count ticket vouchers. */
    fun exchangeVouchers(
        gameId: Int,
        count: Int,
        onSuccess: () -> Unit,
        onFailure: (Error) -> Unit,
    ) {
        // Unlike enterSweepstakes, nothing is reloaded afterwards, so sweepstakesGameDetails keeps
        // its pre-exchange values until it is fetched again.
        ApiClient.api().exchangeVouchers(gameId, mapOf("voucherCount" to count)).enqueue(
            ApiCallback {
                onSuccess { onSuccess() }
                onError { onFailure(it) }
            })
    }

    /** Marks a ticket voucher as used, or back as unused, as the voucher card's checkbox is set. */
    fun markVoucherAsUsed(
        gameId: Int,
        markAsUsed: GameVoucherMarkAsUsedModel,
        onSuccess: (BrewerVoucher) -> Unit,
        onFailure: (Error) -> Unit,
    ) {
        // The voucher ID is taken from the model, and the whole model is sent as well. The
        // returned voucher goes to onSuccess and is not cached.
        ApiClient.api().markVoucherUsed(gameId, markAsUsed.voucherId, markAsUsed).enqueue(
            ApiCallback {
                onSuccess { onSuccess(it!!) }
                onError { onFailure(it) }
            })
    }

    /**
     * This is written by getSweepstakesGameDetails, including the reload that enterSweepstakes
     * triggers, and it is null until the first such load.
     */
    var sweepstakesGameDetails: SweepstakesGameDetails? = null
    /**
     * This is public and mutable. Detail fetches change hasTickets on its entries in place rather
     * than replacing the list.
     */
    var cachedGames: GameList? = null
    private var cachedTerms: GameTerms? = null
    private var cachedDetails: GameDetails? = null
    /**
     * Each ID pairs with its cache, and a cache entry counts as a hit only when the ID equals the
     * requested game.
     */
    private var cachedTermsGameId: Int? = null
    private var cachedDetailsGameId: Int? = null
    var hasLoaded = false

}
