/*
 * Exposes scratch-off game lists, terms and details as LiveData of Resource, filled by
 * GamesRepository callbacks. Each getter posts LOADING and starts the repository request. The
 * success or error callback then posts the result. Each getter returns the same LiveData instance
 * every time, so all observers share one state per kind. The callback overload of getGameDetails
 * skips LiveData entirely and always asks for fresh data.
 */
package com.pk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pk.data.model.scratch_off.GameDetails
import com.pk.data.model.scratch_off.GameList
import com.pk.data.model.scratch_off.GameTerms
import com.pk.data.model.Error
import com.pk.data.repo.GamesRepository
import com.pk.data.repo.Resource
import com.pk.data.repo.Status

class ScratchOffViewModel : ViewModel() {

    /**
     * One holder per kind, so a later request's result overwrites an earlier one, even for a
     * different gameId.
     */
    val gameListState = MutableLiveData<Resource<GameList>>()
    val gameTermsState = MutableLiveData<Resource<GameTerms>>()
    val gameDetailsState = MutableLiveData<Resource<GameDetails>>()

    fun getGameTerms(refresh: Boolean = false, gameId: Int): LiveData<Resource<GameTerms>> {
        // postValue coalesces posts made before the main thread runs, so a fast result can replace
        // LOADING unseen.
        gameTermsState.postValue(Resource(Status.LOADING))
        GamesRepository.getGameTerms(gameId, refresh, {
            gameTermsState.postValue(Resource(data = it))
        }, {
            gameTermsState.postValue(Resource(status = Status.ERROR, error = it))
        })
        return gameTermsState
    }

    fun getGames(refresh: Boolean = false): LiveData<Resource<GameList>> {
        gameListState.postValue(Resource(Status.LOADING))
        GamesRepository.getGames(refresh, {
            gameListState.postValue(Resource(data = it))
        }, {
            gameListState.postValue(Resource(status = Status.ERROR, error = it))
        })
        return gameListState
    }

    /**
     * Unlike the other getters, refresh has no default here, so callers must choose.
     */
    fun getGameDetails(refresh: Boolean, gameId: Int): LiveData<Resource<GameDetails>> {
        gameDetailsState.postValue(Resource(Status.LOADING, null, null))
        GamesRepository.getGameDetails(gameId, refresh, {
            gameDetailsState.postValue(Resource(data = it))
        }, {
            gameDetailsState.postValue(Resource(status = Status.ERROR, error = it))
        })
        return gameDetailsState
    }

    /** The details of [game], fresh, handed to [onDetails], or the failure to [onError]. */
    fun getGameDetails(game: GameList.Game, onDetails: (GameDetails) -> Unit, onError: (Error) -> Unit) =
        GamesRepository.getGameDetails(game.id, true, onDetails, onError)
}
