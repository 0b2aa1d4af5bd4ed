package com.pk.feature.game

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.scratch_off.GameList
import com.pk.data.repo.GamesRepository
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import com.pk.shared.repository.games.BrewerVoucher
import com.pk.shared.repository.games.SweepstakesGameDetails

/**
 * The newer screens' games: the games list, a sweepstakes game's details and a game's voucher
 * exchange, each posted LOADING first and then its data or error.
 */
class GameViewModel : ViewModel() {

    private val gamesLiveData = MutableLiveData<Resource<GameList>>()
    private val sweepstakesLiveData = MutableLiveData<Resource<SweepstakesGameDetails>>()
    val gameExchangeLiveData = MutableLiveData<Resource<GameExchange>>()
    val brewerVouchersLiveData = MutableLiveData<Resource<List<BrewerVoucher>>>()

    fun getGames(forceRefresh: Boolean = false): LiveData<Resource<GameList>> {
        // Setting value must happen on the main thread. Results use postValue, so they may come
        // from any thread.
        gamesLiveData.value = Resource(Status.LOADING)
        GamesRepository.getGames(forceRefresh, { gamesLiveData.postValue(Resource(data = it)) },
            { gamesLiveData.postValue(Resource(Status.ERROR, error = it)) })
        return gamesLiveData
    }

    /** Cached details are posted as they are unless [forceRefresh]; else they are loaded. */
    fun getSweepstakesGameDetails(gameId: Int, forceRefresh: Boolean = false): LiveData<Resource<SweepstakesGameDetails>> {
        val cached = GamesRepository.sweepstakesGameDetails
        // With cached details, no force and a value already posted, no load starts. The LiveData
        // keeps whatever it last held, errors included.
        if (cached != null && !forceRefresh && sweepstakesLiveData.value != null) return sweepstakesLiveData
        // While loading, the cached details stay available to the screen.
        sweepstakesLiveData.value = Resource(Status.LOADING, cached)
        GamesRepository.getSweepstakesGameDetails(gameId, false, { sweepstakesLiveData.postValue(Resource(data = it)) },
            { sweepstakesLiveData.postValue(Resource(Status.ERROR, cached, it)) })
        return sweepstakesLiveData
    }

    /** Reloads a sweepstakes game's details, as after a voucher was marked used. */
    fun getSweepstakesGameDetailsNewMethod(gameId: Int) = getSweepstakesGameDetails(gameId, true)

    /** Loads the player's ticket vouchers of a game. */
    fun getBrewerVouchers(gameId: Int): LiveData<Resource<List<BrewerVoucher>>> {
        // The previous vouchers stay while loading. An error drops them.
        brewerVouchersLiveData.value = Resource(Status.LOADING, brewerVouchersLiveData.value?.data)
        ApiClient.api().getBrewerVouchers(gameId).enqueue(ApiCallback {
            onSuccess { brewerVouchersLiveData.postValue(Resource(data = it)) }
            onError { brewerVouchersLiveData.postValue(Resource(Status.ERROR, error = it)) }
        })
        return brewerVouchersLiveData
    }

    /** Loads what a game's exchange offers; [fromVoucher] asks for the ticket-voucher exchange. */
    fun getGameExchangeDetailsNewMethod(gameId: Int, fromVoucher: Boolean) {
        // LOADING carries no data, so the earlier exchange is not shown while this loads.
        gameExchangeLiveData.value = Resource(Status.LOADING)
        ApiClient.api().getVoucherExchange(gameId).enqueue(ApiCallback {
            onSuccess { gameExchangeLiveData.postValue(Resource(data = it)) }
            onError { gameExchangeLiveData.postValue(Resource(Status.ERROR, error = it)) }
        })
    }
}

class GameViewModelFactory : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, so every request gets a GameViewModel. Any other class fails the cast
     * at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = GameViewModel() as T
}
