/*
 * Loads the game list, fetches sweepstakes details for each game, and fills the adapter while
 * switching between the list, the empty state and a retry view. onViewCreated finds the views,
 * hides the list and no-internet view, then calls loadGames. loadGames clears the rows, starts the
 * activity's refresh spinner and observes one result. Each detail callback adds a row, re-sorts
 * the list and stops the spinner. hasError shows the retry view, whose listener calls loadGames
 * again.
 */
package com.pk.feature.rewards.punchcards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pk.R
import com.pk.feature.game.GameViewModel
import com.pk.feature.game.GameViewModelFactory
import com.pk.ui.activity.CommonMainActivity
import com.pk.shared.extension.hide
import com.pk.extension.observeOnce
import com.pk.shared.extension.show
import com.pk.data.model.scratch_off.GameType
import com.pk.data.repo.GamesRepository
import com.pk.ui.view.NoInternetView

/**
 * The adapter and its item list live on the fragment instance, not the view. Rebuilding the view
 * without recreating the fragment keeps the adapter, and each load clears its items first.
 */
class FanZoneFragment(val activity: CommonMainActivity? = null): Fragment() {
    var recyclerView: RecyclerView? = null
    var noInternetView: NoInternetView? = null
    var noGamesReturnedLayout: LinearLayout? = null

    /**
     * Built from the constructor's activity, which may be null; then row clicks in the pull-tab
     * holder open nothing.
     */
    var fanZoneAdapter = FanZoneAdapter(activity)
    /**
     * Lazy, so the provider is first asked in loadGames. The view model is scoped to this fragment
     * and survives view rebuilds.
     */
    private val viewModel: GameViewModel by lazy {
        ViewModelProvider(this, GameViewModelFactory()).get(GameViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        view?.requestLayout()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recycler_view_3states, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerView)
        noInternetView = view.findViewById(R.id.no_internet)
        noGamesReturnedLayout = view.findViewById(R.id.empty_state)
        noInternetView?.hide()
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = fanZoneAdapter
            isNestedScrollingEnabled = false
            // The list stays hidden until a successful result shows it.
            hide()
        }
        loadGames()
    }

    private fun loadGames() {
        fanZoneAdapter.items.clear()
        // Notifying right after the clear keeps RecyclerView from reading old positions while the
        // new details arrive.
        fanZoneAdapter.notifyDataSetChanged()

        activity?.swipeRefreshLayout?.isRefreshing = true

        // The observer is tied to viewLifecycleOwner, so it is dropped when the view is destroyed.
        viewModel.getGames(true).observeOnce(viewLifecycleOwner, {
            when {
                it.isSuccess() -> {
                    // A null data list falls through to the else branch. There the forEach
                    // does nothing, so the list shows with no rows and the spinner keeps running.
                    if (it.data != null && it.data.isEmpty()) {
                        // success/empty case
                        activity?.swipeRefreshLayout?.isRefreshing = false
                        noGamesReturnedLayout?.show()
                    } else {
                        // success/games returned
                        val total = it.data?.size ?: 0
                        // Only detail failures are counted. The retry view appears only when every
                        // game fails: with 3 games, 2 failures leave one row shown, and 3 failures
                        // call hasError.
                        var failed = 0
                        it.data?.forEach { game ->
                            GamesRepository.getSweepstakesGameDetails(
                                gameId = game.id,
                                needPrize = true,
                                callback = { gameDetails ->
                                    // games with vouchers are shown as GameType.BREWERS
                                    game.gameType = if (gameDetails.hasVouchers) GameType.BREWERS else game.gameType
                                    fanZoneAdapter.items.add(Pair(game, gameDetails))
                                    with (fanZoneAdapter.items) {
                                        // The sort uses GameType's declaration order and is
                                        // stable. Rows are grouped by type no matter which detail
                                        // call answers first, and rows of one type keep their
                                        // arrival order.
                                        if (size > 1) {
                                            sortBy { (game, details) ->
                                                game.gameType
                                            }
                                        }
                                    }
                                    fanZoneAdapter.notifyDataSetChanged()
                                    activity?.swipeRefreshLayout?.isRefreshing = false
                                },
                                errorCallback = {
                                    failed++
                                    if (failed == total) {
                                        activity?.swipeRefreshLayout?.isRefreshing = false
                                        hasError()
                                    }
                                }
                            )
                        }
                        // This runs as soon as the detail requests start, before any of them
                        // answers.
                        noGamesReturnedLayout?.hide()
                    }
                    noInternetView?.hide()
                    // The list is shown at once, even while it has no rows.
                    recyclerView?.show()
                }
                // Any result that is neither a success nor an error leaves the views and the
                // spinner as they are.
                it.hasError() != null -> {
                    // failure
                    activity?.swipeRefreshLayout?.isRefreshing = false
                    hasError()
                }
                else -> {
                    /* do nothing */
                }
            }
        })
    }

    /**
     * This sets a new retry listener on every call and replaces the old one, so a retry runs
     * loadGames only once.
     */
    fun hasError() {
        recyclerView?.hide()
        noGamesReturnedLayout?.hide()
        noInternetView?.show()
        noInternetView?.retryListener = (object : NoInternetView.RetryListener {
            override fun onRetry() {
                // This starts a new request and observes its result to update the views.
                loadGames()
            }
        })
    }
}
