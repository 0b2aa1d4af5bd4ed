/*
 * Shows the details of the first cached game. onViewCreated binds every view, attaches the two
 * terms adapters and observes the view model's details load through GameLoadObserver. The toolbar
 * title and the analytics event on resume also come from the first cached game. gameId and
 * viewModel stay public because the result listeners read them to reload details.
 */
package com.pk.ui.fragment.scratch_off

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import tracking.AnalyticsTracker
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.data.model.scratch_off.GameType
import com.pk.data.repo.GamesRepository
import com.pk.ui.activity.CommonMainActivity
import com.pk.ui.activity.GameLoadObserver
import com.pk.ui.fragment.BaseFragment
import com.pk.ui.fragment.scratch_off.adapter.GameTermsAdapter
import com.pk.ui.view.PKITextView
import com.pk.ui.view.TicketView
import com.pk.util.Analytics
import com.pk.viewmodel.ScratchOffViewModel
import com.pk.viewmodel.ViewModelFactory

class GameDetailsFragment : BaseFragment() {
    /**
     * Stays 0 until onViewCreated reads the first cached game's id, and remains 0 when the cache
     * is null or empty.
     */
    var gameId: Int = 0
    /**
     * Built on first access and scoped to this fragment, so the observer below, swipe refresh and
     * result listeners all share one instance.
     */
    val viewModel: ScratchOffViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(9)
        ).get(ScratchOffViewModel::class.java)
    }
    /**
     * Created with the fragment, before any view exists, then attached to the empty-state lists in
     * onViewCreated.
     */
    val freeTicketAdapter = GameTermsAdapter()
    val bonusTicketAdapter = GameTermsAdapter()
    /**
     * Assigned only in onViewCreated; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bonusTicketEmptyRecyclerView: RecyclerView
    lateinit var freeTicketEmptyRecyclerView: RecyclerView
    lateinit var swipe: SwipeRefreshLayout
    lateinit var headerImage: ImageView
    lateinit var gameTitle: PKITextView
    lateinit var grandPrizeImage: ImageView
    lateinit var grandPrizeEntrees: PKITextView
    lateinit var grandPrizeText: PKITextView
    lateinit var learnMore: LinearLayout
    lateinit var freeTicketHeader: LinearLayout
    lateinit var bonusTicketHeader: LinearLayout
    lateinit var freeTickets: TicketView
    lateinit var freeTicketsText: PKITextView
    lateinit var freeTicketsDescription: PKITextView
    lateinit var freeTicketsEmptyBox: CardView
    lateinit var bonusTicketCopy: PKITextView
    lateinit var bonusTicketExchangeCopy: PKITextView
    lateinit var bonusTicketText: PKITextView
    lateinit var bonusTickets: TicketView
    lateinit var bonusTicketsEmptyBox: CardView
    lateinit var buttonSeeHow: LinearLayout
    lateinit var buttonExchangeVisits: LinearLayout
    lateinit var earnMoreTicketsTitle: PKITextView

    override fun getLayoutRes(): Int {
        return R.layout.game_details
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        // A null or empty game cache gives null here, so the title falls back to the
        // scratch_to_win string.
        val gameTitle = GamesRepository.cachedGames?.firstOrNull()?.name
        toolbar.setTitle(gameTitle ?: Res.string(R.string.scratch_to_win))
        // Back finishes the whole hosting activity instead of popping a fragment back stack.
        toolbar.setNavigation(R.drawable.ic_back,View.OnClickListener {
            activity?.finish()
        })
        // The safe call tolerates a toolbar without this view; when it is present, its icon is
        // tinted white.
        val navDrawable = toolbar.findViewById<ImageView>(R.id.toolbar_navigation)
        navDrawable?.setColorFilter(Color.WHITE)
    }

    override fun onResume() {
        super.onResume()
        // The tooltip appears only when the host is a CommonMainActivity; any other host skips it.
        val activity = activity as? CommonMainActivity
        activity?.showToolTip()
        // Logs one dashboard-view event per resume for scratch-off or pull-tab; any other type, or
        // no cached game, logs nothing.
        val gameType = GamesRepository.cachedGames?.firstOrNull()?.gameType
        when(gameType) {
            GameType.SCRATCH_OFF -> AnalyticsTracker.logEvent(Analytics.tracker, "scratchGame_gameDashboard_view")
            GameType.PULL_TAB -> AnalyticsTracker.logEvent(Analytics.tracker, "pullTab_gameDashboard_view")
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bonusTicketEmptyRecyclerView = requireView().findViewById(R.id.bonusTicketEmptyRecyclerView)
        freeTicketEmptyRecyclerView = requireView().findViewById(R.id.freeTicketEmptyRecyclerView)
        swipe = requireView().findViewById(R.id.swipe)
        headerImage = requireView().findViewById(R.id.headerImage)
        gameTitle = requireView().findViewById(R.id.gameTitle)
        grandPrizeImage = requireView().findViewById(R.id.grandPrizeImage)
        grandPrizeEntrees = requireView().findViewById(R.id.grandPrizeEntrees)
        grandPrizeText = requireView().findViewById(R.id.grandPrizeText)
        learnMore = requireView().findViewById(R.id.learnMore)
        freeTicketHeader = requireView().findViewById(R.id.freeTicketHeader)
        bonusTicketHeader = requireView().findViewById(R.id.bonusTicketHeader)
        freeTicketsText = requireView().findViewById(R.id.freeTicketsText)
        freeTicketsDescription = requireView().findViewById(R.id.freeTicketsDescription)
        freeTickets = requireView().findViewById(R.id.freeTickets)
        freeTicketsEmptyBox = requireView().findViewById(R.id.freeTicketsEmptyBox)
        bonusTicketCopy = requireView().findViewById(R.id.bonusTicketCopy)
        bonusTicketExchangeCopy = requireView().findViewById(R.id.bonusTicketExchangeCopy)
        bonusTicketText = requireView().findViewById(R.id.bonusTicketText)
        bonusTickets = requireView().findViewById(R.id.bonusTickets)
        bonusTicketsEmptyBox = requireView().findViewById(R.id.bonusTicketsEmptyBox)
        buttonSeeHow = requireView().findViewById(R.id.button_see_how)
        buttonExchangeVisits = requireView().findViewById(R.id.button_exchange_visits)
        earnMoreTicketsTitle = requireView().findViewById(R.id.earnMoreTicketsTitle)

        // For an empty cachedGames list, firstOrNull() gives null, so headerImageUrl becomes ""
        // and gameId becomes 0.
        val headerImageUrl = GamesRepository.cachedGames?.firstOrNull()?.logoImage ?: ""
        gameId = GamesRepository.cachedGames?.firstOrNull()?.id ?: 0


        // Each list needs its own LinearLayoutManager, because a RecyclerView cannot share one;
        // nested scrolling is disabled on both.
        bonusTicketEmptyRecyclerView.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = bonusTicketAdapter
        }
        freeTicketEmptyRecyclerView.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = freeTicketAdapter
        }
        // Observing with viewLifecycleOwner ends delivery when the view is destroyed; the initial
        // request passes false, unlike every later reload.
        viewModel.getGameDetails(false, gameId).observe(viewLifecycleOwner, GameLoadObserver(this@GameDetailsFragment, headerImageUrl))
        // Pull-to-refresh repeats the request with true and the stored gameId, ignoring the
        // returned value.
        swipe.setOnRefreshListener {
            viewModel.getGameDetails(true, gameId)
        }
    }

    companion object {
        /**
         * Equals gameId's initial value of 0.
         */
        const val DEFAULT_VALUE = 0
    }
}
