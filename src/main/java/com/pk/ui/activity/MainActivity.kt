package com.pk.ui.activity

import android.os.Bundle
import com.kwiktrip.R
import com.synevo.ui.fragment.PapyrusFragment
import com.synevo.util.Res
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.pk.data.model.KwikCardAccount
import com.pk.data.repo.KwikCardsRepository
import com.pk.data.repo.Resource
import com.pk.ui.fragment.plus.KwikPlusScreen
import tracking.AppState
import com.pk.extension.observe
import com.pk.ui.fragment.plus.KwikPlusFragment
import com.pk.shared.view.nav.NavContentItem

/**
 * Main app navigation screen.  Defines the tabs/views for the app.
 *
 */
class MainActivity() : CommonMainActivity() {

    companion object {
        //-------------------------------------------------------------------------------------
        // region Constants

        /**
         * The default tab index
         */
        const val DEFAULT_INDEX = 0

        // endregion
        //-------------------------------------------------------------------------------------
    }

    //-------------------------------------------------------------------------------------
    // region Private Members

    private val kwikPlusFragment by lazy { KwikPlusFragment() }

    /**
     * Tab at position 2, built on first use; the text is read once, so it will not follow later
     * resource changes.
     */
    private val kwikPlusNavItem: NavContentItem by lazy {
        val text = Res.string(R.string.tab_kwikplus)
        object : NavContentItem(2, R.drawable.ic_kwik_plus, text) {
            // The same lazily made fragment is handed back on each selection, so its state lasts
            // across tab switches; the call also records it as the selected tab fragment.
            override fun newInstance(): PapyrusFragment? {
                // Pull-to-refresh is switched on whenever this tab is shown.
                swipeRefreshLayout.isEnabled = true
                return kwikPlusFragment.also {
                    selectedTabFragment = it
                }
            }
        }
    }

    // endregion
    //-------------------------------------------------------------------------------------

    //-------------------------------------------------------------------------------------
    // region Abstract Methods

    override fun initViews() {

        // The callback must be set before the options are added.
        bottomNav.callback = this

        //--- Add the tabs to the bottom navigation view
        bottomNav.addOptions(rewardsTab, couponsTab, kwikPlusNavItem, moreTab)

        //--- Add the middle/centered overflow icon to the bottom navigation view
        addRaisedMiddleTab()

    }

    /**
     * Handle generic [aKey]
     */
    override
    /**
     * The card apply flow starts 500 ms after the action, posted on the bottom navigation view so
     * it runs on the main thread.
     */
    fun onAction(aKey: String) {
        if ("CARD_APPLY" == aKey) {
            bottomNav.postDelayed(CardApplyRunnable(this, 0), 500L)

        }
    }

    override
    /**
     * A "CARD_APPLY" start action selects the plus tab; any other action goes to the parent
     * handler.
     */
    fun handleStartAction(aAction: String?): Unit? {
        return when (aAction) {
            "CARD_APPLY" -> selectKwikPlusTab()
            else -> super.handleStartAction(aAction)
        }
    }

    // endregion
    //-------------------------------------------------------------------------------------

    //-------------------------------------------------------------------------------------
    // region Private Methods

    private
    fun selectKwikPlusTab() {
        // Index 2 must match the position given to the plus tab's NavItem.
        bottomNav.setSelection(2)
    }

    // endregion
    //-------------------------------------------------------------------------------------

    //-------------------------------------------------------------------------------------
    // region Override Methods

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this activity's lifecycle, so account updates from the cards refresh stop once
        // it is destroyed.
        observe(KwikCardsRepository.refresh(), this, AccountObserver(this))
    }

    // endregion
    //-------------------------------------------------------------------------------------


    /**
     * The raised button in the middle of the bottom bar: it opens the loyalty card's barcode.
     */
    private fun addRaisedMiddleTab() {
        val size = Res.dpi(64)
        bottomNav.overflowIcon = ImageView(this).apply {
            setImageResource(R.drawable.ic_barcode_tab)
            contentDescription = Res.string(R.string.barcode_tab)
            setOnClickListener { BarcodeLauncher(this@MainActivity).invoke(it) }
        }
        (bottomNav.parent as FrameLayout).addView(bottomNav.overflowIcon,
            FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    /** Opens the Kwik Plus tab on [screen] (a KwikPlusScreen ordinal). */
    class CardApplyRunnable(private val activity: MainActivity, private val screen: Int) : Runnable {
        override fun run() {
            activity.selectKwikPlusTab()
            activity.kwikPlusFragment.showScreen(KwikPlusScreen.values()[screen])
        }
    }

    /** Keeps whether the user holds a payment card account as the cards load. */
    class AccountObserver(private val activity: MainActivity) : (Resource<ArrayList<KwikCardAccount>>) -> Unit {
        override fun invoke(result: Resource<ArrayList<KwikCardAccount>>) {
            result.data?.let { AppState.hasKwikCard = it.isNotEmpty() }
        }
    }
}
