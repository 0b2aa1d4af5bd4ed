package com.pk.ui.activity

import android.os.Bundle
import com.kwiktrip.R
import com.synevo.ui.fragment.PapyrusFragment
import com.synevo.util.Res
import com.pk.data.repo.KwikCardsRepository
import com.pk.extension.observe
import com.pk.ui.fragment.plus.KwikPlusFragment
import navigation.NavItem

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
    private val kwikPlusNavItem: NavItem by lazy {
        val text = Res.string(R.string.tab_kwikplus)
        object : NavItem(2, R.drawable.ic_kwik_plus, text) {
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
        bottomNav.setCallback(this)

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
    fun handleStartAction(aAction: String): Unit? {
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

}
