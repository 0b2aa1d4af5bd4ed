/*
 * Hosts the rewards-plus account area as four screen wrappers over child views of one layout, with
 * at most one shown at a time. A view-lifecycle observer turns each account load state into one of
 * these results: refresh indicator on or off, an error message, the apply screen when there are no
 * accounts, or the bound account list. Opening an account starts the credit or debit activity and
 * passes the account as an extra.
 */
package com.pk.ui.fragment.plus

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.pk.data.model.KwikCardAccount
import com.pk.data.model.account.KRPlusAccountType
import com.pk.ui.activity.BaseActivity
import com.pk.ui.activity.MainActivity
import com.pk.ui.activity.plus.KwikPlusCreditActivity
import com.pk.ui.activity.plus.KwikPlusDebitActivity
import androidx.lifecycle.Observer
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import com.pk.ui.adapter.PlusFragmentHost
import com.pk.ui.fragment.BaseFragment
import com.pk.ui.screen.BaseScreen
import com.pk.ui.screen.KwikPlusAccountsScreen
import com.pk.ui.screen.KwikPlusApplyScreen
import com.pk.ui.screen.KwikPlusCreditScreen
import com.pk.ui.screen.KwikPlusDebitScreen
import com.pk.ui.view.toolbar.PlusToolbar
import extensions.fadeIn
import com.pk.viewmodel.KwikPlusViewModel
import com.pk.viewmodel.ViewModelFactory
import callbacks.KwikPlusActions
import papyrus.core.NavigatorProvider

class KwikPlusFragment: BaseFragment(), PlusFragmentHost, KwikPlusActions {

    /**
     * Indexed by KwikPlusScreen ordinal, so the array order must match the enum order. It is set
     * in onViewCreated, before the observer can use it.
     */
    lateinit var screens: Array<BaseScreen<*>>
    /**
     * Last screen shown, hidden before the next appears; null until the first showScreen.
     */
    private var currentScreen: BaseScreen<*>? = null
    lateinit var toolbar: PlusToolbar

    private val viewModel by lazy { ViewModelProvider(this, ViewModelFactory(3)).get(KwikPlusViewModel::class.java) }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        toolbar.removeNavigation()
        this.toolbar = PlusToolbar(toolbar.injectCustom(R.layout.toolbar_title, false)).apply {
            setTitle(R.string.kwik_rewards_plus)
        }
    }

    override fun load() {
        viewModel.loadAccounts(true)

        (activity as? MainActivity)?.setNoInternetVisible(true)
    }

    override fun onViewCreated(view: View, args: Bundle?) {
        super.onViewCreated(view, args)

        screens = arrayOf(
            KwikPlusApplyScreen(view.findViewById(R.id.screen_kwik_apply))
            , KwikPlusAccountsScreen(view.findViewById(R.id.screen_kwik_card_accounts), this)
            , KwikPlusCreditScreen(view.findViewById(R.id.screen_kwik_card_credit))
            , KwikPlusDebitScreen(view.findViewById(R.id.screen_kwik_card_debit))
        )

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and restart on a
        // new view.
        viewModel.loadAccounts(false).observe(viewLifecycleOwner, AmenitiesObserver(this))
    }

    fun showScreen(screen: KwikPlusScreen) {
        // This local is the new screen and shadows the field, which still holds the old one.
        val currentScreen = screens[screen.ordinal]

        // If the same screen is requested again, it is first set to GONE, so it fails the
        // visibility check and is faded in again.
        this.currentScreen?.root?.visibility = View.GONE

        if (AnalyticsTracker.shouldAnimate(currentScreen.root)) {
            HintAnimator.animate(currentScreen.root)
        }

        this.currentScreen = currentScreen
    }

    override fun openAccount(account: KwikCardAccount) {
        // Account types other than credit and debit open nothing.
        when (account.type) {
            KRPlusAccountType.CREDIT -> {
                val navigator = NavigatorProvider.navigator()
                navigator.putExtra("account", account)
                navigator.start(KwikPlusCreditActivity::class)
            }
            KRPlusAccountType.DEBIT -> {
                val navigator = NavigatorProvider.navigator()
                navigator.putExtra("account", account)
                navigator.start(KwikPlusDebitActivity::class)
            }
            else -> return
        }
    }

    override fun getLayoutRes() = R.layout.fragment_kwik_plus

    /**
     * The observer calls this on any non-loading status to stop the main activity's refresh
     * indicator.
     */
    override fun onPrimaryAction() {
        mainActivity()?.stopRefreshing()
    }

    override fun onSecondaryAction() {
        mainActivity()?.startRefreshing()
    }

    /** A screen comes in fading, unless it shows already. */
    private object AnalyticsTracker {
        fun shouldAnimate(view: View) = view.visibility != View.VISIBLE
    }

    private object HintAnimator {
        fun animate(view: View) = view.fadeIn()
    }

    /**
     * The accounts as they load: none shows the apply screen, else the list of accounts.
     */
    class AmenitiesObserver(private val fragment: KwikPlusFragment) : Observer<Resource<ArrayList<KwikCardAccount>>> {
        override fun onChanged(value: Resource<ArrayList<KwikCardAccount>>) {
            // Loading only starts the refresh indicator, and every other status first stops it.
            if (value.status == Status.LOADING) return fragment.onSecondaryAction()
            fragment.onPrimaryAction()
            // On error the screens are left unchanged, and the error goes to the host only if it
            // is a BaseActivity.
            if (value.status == Status.ERROR) return (fragment.activity as? BaseActivity)?.showError(value.error) ?: Unit
            // Null data counts as empty, so a success without data shows the apply screen.
            val accounts = value.data.orEmpty()
            if (accounts.isEmpty()) {
                fragment.showScreen(KwikPlusScreen.APPLY)
            } else {
                // The cast is unchecked at run time and relies on index ACCOUNTS holding
                // KwikPlusAccountsScreen.
                @Suppress("UNCHECKED_CAST")
                (fragment.screens[KwikPlusScreen.ACCOUNTS.ordinal] as BaseScreen<List<KwikCardAccount>>).bindAccount(accounts)
                fragment.showScreen(KwikPlusScreen.ACCOUNTS)
            }
        }
    }
}
