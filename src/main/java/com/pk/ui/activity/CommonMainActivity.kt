/*
 * Hosts the bottom-navigation main screen: three tab items build the rewards, coupons and more
 * fragments, and swipe-to-refresh goes to whichever tab fragment was built last. A no-internet
 * hint and a tooltip are shown and hidden over the content. Intent extras select a tab or run a
 * named start action, and each is removed after use so it is handled once. A scratch-off view
 * model fetches the games on every resume, and the first list after creation can open the first
 * game until showToolTip marks the games as loaded. Subclasses supply initViews and may override
 * handleStartAction and onAction.
 */
package com.pk.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.kwiktrip.R
import com.synevo.ui.activity.PapyrusActivity
import com.synevo.ui.fragment.PapyrusFragment
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Res
import com.pk.pick
import com.pk.data.cache.AppPreferences
import com.pk.data.model.scratch_off.GameList
import com.pk.data.model.scratch_off.GameType
import com.pk.data.repo.GamesRepository
import com.pk.data.repo.PreferencesRepository
import com.pk.data.repo.StatusObservers
import com.pk.extension.LiveDataObserver
import com.pk.extension.observeOnce
import com.pk.global.SalesForce
import com.pk.feature.game.SweepstakesGameDetailsFragment
import com.pk.feature.rewards.brewers.GameDashboardPageFragment
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.fragment.CouponsFragment
import com.pk.ui.fragment.MoreFragment
import com.pk.ui.fragment.RewardsFragment
import com.pk.ui.fragment.locations.LocationsFragment
import com.pk.ui.fragment.more.SettingsFragment
import com.pk.ui.view.NoInternetView
import com.pk.ui.view.nav.BottomNav
import com.pk.util.Analytics
import com.pk.viewmodel.ScratchOffViewModel
import com.pk.viewmodel.ViewModelFactory
import com.pk.shared.view.nav.NavContentItem
import papyrus.core.NavigatorProvider
import papyrus.core.network.NetworkState
import tracking.AppState
import tracking.trackDeeplink

abstract class CommonMainActivity : BaseActivity(), BottomNav.NavCallback {
    /**
     * These view fields are looked up on first use, so none of them may be read before the layout
     * has been inflated.
     */
    val bottomNav by lazy { findViewById<BottomNav>(R.id.bottom_nav) }
    val swipeRefreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) }
    private val noInternetView by lazy { findViewById<NoInternetView>(R.id.no_internet) }
    /**
     * Set by each tab's newInstance; the swipe gesture sends its refresh request to this fragment.
     */
    protected var selectedTabFragment: PapyrusFragment? = null

    private val toolTipDialog by lazy { findViewById<View>(R.id.toolTipDialog) }
    private val toolTipTitle by lazy { findViewById<PapyrusTextView>(R.id.toolTipTitle) }
    private val toolTipDescription by lazy { findViewById<PapyrusTextView>(R.id.toolTipDescription) }
    private val toolTipImage by lazy { findViewById<ImageView>(R.id.toolTipImage) }

    private val scratchOffViewModel by lazy {
        // Scoped to this activity through ViewModelProvider, so onCreate, onResume and both
        // openGame overloads share one instance and one game-list state.
        ViewModelProvider(this, ViewModelFactory(9)).get(ScratchOffViewModel::class.java)
    }

    /**
     * Builds a new RewardsFragment on each call and keeps it in rewardsFragment, which back
     * handling and the rewards start actions rely on.
     */
    val rewardsTab = object : NavContentItem(0, R.drawable.ic_rewards, Res.string(R.string.tab_rewards)) {
        override fun newInstance(): PapyrusFragment {
            swipeRefreshLayout.isEnabled = true
            return RewardsFragment().also {
                rewardsFragment = it
                selectedTabFragment = it
            }
        }
    }
    val couponsTab = object : NavContentItem(1, R.drawable.ic_coupons, Res.string(R.string.tab_coupons)) {
        override fun newInstance(): PapyrusFragment {
            swipeRefreshLayout.isEnabled = true
            // Unlike the rewards tab, the coupons and more tabs each reuse one lazily created
            // fragment.
            return couponsFragment.also { selectedTabFragment = it }
        }
    }
    val moreTab = object : NavContentItem(3, R.drawable.ic_more, Res.string(R.string.tab_more)) {
        override fun newInstance(): PapyrusFragment {
            // Passing false always gives GONE, so the more tab never shows the no-internet hint;
            // pull-to-refresh is also off while this tab is built.
            setNoInternetVisible(false)
            swipeRefreshLayout.isEnabled = false
            return moreFragment.also { selectedTabFragment = it }
        }
    }

    private val couponsFragment by lazy { CouponsFragment() }
    private val moreFragment by lazy {
        MoreFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Null until the rewards tab has built its fragment; while it is null the SWEEPSTAKES_TAB,
     * INBOX and CHANGE_REWARD actions do nothing.
     */
    private var rewardsFragment: RewardsFragment? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // clear the stored session
        AppPreferences.setSession(null)

        title = Res.string(com.synevo.R.string.app_name)
        initViews()
        // Index 0 is the rewards tab's index.
        bottomNav.setSelection(0)
        swipeRefreshLayout.setOnRefreshListener {
            onSwipeRefresh()
        }
        findViewById<View>(R.id.toolTipClose).setOnClickListener { view ->
            onNavigationClick(view)
        }
        // With a pending deeplink this routes to DeeplinkRouter and calls finish(), which does not
        // return from onCreate, so the steps below still run.
        deeplink()

        if (AppPreferences.accountType == 20 || AppPreferences.accountType == 40) {
            PreferencesRepository.refresh().observeOnce(StatusObservers.preferencesObserver)
        }
        // Only the first game list after creation opens a game; the lists that each resume loads
        // do not. Null game-list states are ignored.
        scratchOffViewModel.gameListState.observeOnce(this, { state ->
            state?.data?.let { gameList ->
                onScratchGameListChanged(gameList)
            }
        })
        SalesForce.showInAppMessages()
    }

    override fun onStart() {
        super.onStart()

        // Both extras are removed once read, so a later onStart after a stop does not show the
        // same alert again. If showAlert is set without an alertConfiguration bundle, only the
        // flag is removed and no alert starts.
        if (intent != null && intent.getBooleanExtra("showAlert", false)) {
            intent.removeExtra("showAlert")
            intent.getBundleExtra("alertConfiguration")?.apply {
                intent.removeExtra("alertConfiguration")
                PapyrusActivity.start(AlertDialog::class.java, this, false)
            }
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes the new intent the one that handleIntentExtras and later lifecycle calls
        // read; otherwise getIntent would still return the launching intent.
        setIntent(intent)
        handleIntentExtras()
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads the games; the observer set up in onCreate and openGame read the
        // resulting game-list state.
        scratchOffViewModel.getGames()
        // Also run from onNewIntent; because the extras are removed once handled, an intent
        // already handled there is not handled again here.
        handleIntentExtras()
    }

    private fun deeplink() {
        // The pending deeplink is cleared before routing, so it is used only once.
        AppState.eventTracker.deeplink?.let { deeplink ->
            Uri.parse(deeplink)?.let {
                trackDeeplink(it.toString())
                AppState.eventTracker.deeplink = null
                startActivity(Intent(this, DeeplinkRouter::class.java).apply {
                    data = it
                })
                // Zero animations after both startActivity and finish mean that neither the
                // opening of the router nor the closing of this screen is animated.
                overridePendingTransition(0, 0)
                finish()
                overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * When the first game list arrives, the more tab (index 3) is selected and the first game is
     * opened, until a game has been shown with its tooltip (which marks the games as loaded).
     * A null or empty list tracks no event.
     */
    private fun onScratchGameListChanged(gameList: GameList) {
        // After showToolTip has set hasLoaded, later game lists neither switch tabs nor open a
        // game.
        if (GamesRepository.hasLoaded) return
        val firstGame = gameList.firstOrNull()
        // Only the first game's type picks the analytics event; other types and a missing first
        // game track nothing.
        when (firstGame?.gameType) {
            GameType.SCRATCH_OFF -> Analytics.Events.trackEvent("scratchGame_CTA_click")
            GameType.PULL_TAB -> Analytics.Events.trackEvent("pullTab_CTA_click")
            else -> {
            }
        }
        bottomNav.setSelection(3)
        openGame()
    }

    private fun onSwipeRefresh() {
        // While the no-internet hint is visible, a pull does not reach the tab fragment.
        if (noInternetView.visibility != View.VISIBLE) {
            selectedTabFragment?.onRefreshRequested()
            // The spinner stays on until stopRefreshing runs, for example through
            // onFragmentDisplayed.
            swipeRefreshLayout.setRefreshing(true)
        }
    }

    override fun onFragmentSelected(fragment: Fragment) {
        // Reselecting the fragment already shown does not replace the content.
        if (mCurrentFragment != fragment) {
            setContent(fragment)
        }
    }

    override fun onBackPressed() {
        val fm = mCurrentFragment?.fragmentManager
        // A missing fragment manager counts as 0 entries, so only the rewards check applies.
        // Example: on the coupons tab with an empty back stack, back selects tab 0; on the rewards
        // tab it falls through to the default back handling.
        if (fm?.backStackEntryCount ?: 0 > 0 || mCurrentFragment == rewardsFragment) {
            super.onBackPressed()
        } else bottomNav.setSelection(0)
    }

    fun stopRefreshing() {
        swipeRefreshLayout.isRefreshing = false
    }

    fun startRefreshing() {
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
    }

    fun setNoInternetVisible(visible: Boolean) {
        // The condition given to pick is true only when the hint is requested and NetworkState
        // reports no connection.
        HintAnimator.setVisible(noInternetView, (visible && !NetworkState.isConnected()).pick(View.VISIBLE, View.GONE))
    }

    /**
     * Shows the hint and stops the spinner. A retry restarts the spinner and reruns setup on the
     * current fragment only when it is a PapyrusFragment.
     */
    protected fun setupNoInternetView() {
        HintAnimator.setup(noInternetView)
        stopRefreshing()
        noInternetView.retryListener = NoInternetView.RetryListener {
            startRefreshing()
            (mCurrentFragment as? PapyrusFragment)?.setup()
        }
    }

    fun setBottomNavVisible(visible: Boolean) {
        bottomNav.visibility = visible.pick(View.VISIBLE, View.GONE)
    }

    protected abstract fun initViews()

    private fun handleIntentExtras() {
        // A missing SCREEN_SELECTION reads as -1 and negative values are skipped, so only tab
        // indexes change the selection.
        intent.getIntExtra("SCREEN_SELECTION", -1).takeIf { it >= 0 }?.let { item ->
            bottomNav.setSelection(item)
        }
        // A missing START_ACTION passes null, which falls to the no-op branch.
        handleStartAction(intent.getStringExtra("START_ACTION"))
        // The extras are removed only after handling, so a later resume does not repeat the tab
        // switch or the action.
        intent.removeExtra("SCREEN_SELECTION")
        intent.removeExtra("START_ACTION")
    }

    /**
     * The rewards branch yields null when rewardsFragment has not been built, hence the nullable
     * result; handleIntentExtras ignores the result.
     */
    open fun handleStartAction(action: String?): Unit? = when (action) {
        "SETTINGS" -> addContentToBackstack(SettingsFragment(),
                android.R.anim.fade_in, android.R.anim.fade_out)
        "LOCATIONS" -> addContentToBackstack(LocationsFragment(),
                android.R.anim.fade_in, android.R.anim.fade_out)
        "SPECIALS" -> {
            val url = Res.string(R.string.specials_url)
            // Opens the specials page in a Custom Tab with the venetian_red toolbar. Any exception
            // falls back to a plain ACTION_VIEW intent, and if that also throws, the action does
            // nothing.
            try {
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(Res.color(R.color.venetian_red))
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(this, Uri.parse(url))
            } catch (e: Exception) {
                // fall back to any app that can view the link
                try {
                    NavigatorProvider.navigator().start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                }
            }
        }
        "FUEL_DISCOUNTS" -> openFuelDiscounts()
        "SCRATCH_GAME" -> openGame()
        "SWEEPSTAKES_TAB", "INBOX", "CHANGE_REWARD" -> rewardsFragment?.let { rewards ->
            when (action) {
                "INBOX" -> rewards.toolbarLogo?.openInbox()
                "CHANGE_REWARD" -> {
                    // The reward-choice LiveData is observed with the rewards fragment's activity
                    // as lifecycle owner, through rewardObserver wrapped in LiveDataObserver
                    // together with that same data.
                    val data = rewards.viewModel.chooseReward(false)
                    data.observe(rewards.requireActivity(),
                            LiveDataObserver(StatusObservers.rewardObserver, data))
                }
                "SWEEPSTAKES_TAB" -> rewards.pager.setCurrentItem(1, true)
                else -> Unit
            }
        }
        else -> Unit
    }

    /**
     * Does nothing here; BarcodeLauncher hands it the action from the scanner's result intent, and
     * subclasses can override it to react.
     */
    open fun onAction(action: String) {
    }

    /**
     * Only the first game in the list is used. An empty list requests no details and hides the
     * progress.
     */
    fun openGame() {
        // GameDetailsCallback or GameErrorCallback hides the progress once the details load or
        // fail; when there is no game, it is hidden at once below.
        showProgress()
        scratchOffViewModel.gameListState.observeOnce(this, { gameList ->
            gameList?.data?.firstOrNull()?.let { game ->
                scratchOffViewModel.getGameDetails(game,
                        GameDetailsCallback(this), GameErrorCallback(this))
            } ?: hideProgress()
        })
    }

    /**
     * Opens the given game: a sweepstakes game on its sweepstakes dashboard (one with ticket vouchers on
     * its voucher dashboard), the others on their
     * details (or rules, until accepted).
     */
    fun openGame(game: GameList.Game) {
        // Sweepstakes and brewers games open their dashboard fragment directly, with no progress
        // and no details request. Every other type goes through getGameDetails, whose callback
        // picks the details or terms screen.
        if (game.gameType == GameType.SWEEPSTAKES || game.gameType == GameType.BREWERS) {
            val dashboard = if (game.gameType == GameType.BREWERS) GameDashboardPageFragment.newInstance(game) else SweepstakesGameDetailsFragment.newInstance(game)
            addContentToBackstack(dashboard, R.anim.slide_in_right, 0)
            return
        }
        showProgress()
        scratchOffViewModel.getGameDetails(game, GameDetailsCallback(this), GameErrorCallback(this))
    }

    internal fun showToolTip() {
        // Setting hasLoaded stops onScratchGameListChanged from opening games on later lists; 0 is
        // View.VISIBLE.
        GamesRepository.hasLoaded = true
        HintAnimator.setVisible(toolTipDialog, 0)
    }

    /** A tab's content is in view with its data: the refresh is over. */
    fun onFragmentDisplayed() = stopRefreshing()

    /** A tab scrolled back to its top: the bottom bar shows again. */
    fun onScrolledToTop() = setBottomNavVisible(true)

    /** The tooltip's close button hides it. */
    fun onNavigationClick(view: View) {
        HintAnimator.setVisible(toolTipDialog, View.GONE)
    }

    /** The card discounts on fuel: the user's store card accounts. */
    fun openFuelDiscounts() = navigate(KwikCardsActivity::class.java)

    /** The hint views this screen shows and hides. */
    private object HintAnimator {
        // Sets the visibility directly, with no animation.
        fun setVisible(view: View, visibility: Int) {
            view.visibility = visibility
        }

        /** The no-internet hint shown. */
        fun setup(view: View) = setVisible(view, View.VISIBLE)
    }

    companion object {
        /**
         * GameDetailsCallback passes this as the last addContentToBackstack argument, where other
         * calls pass an animation resource or 0.
         */
        const val NO_FLAG = 0

    }

}
