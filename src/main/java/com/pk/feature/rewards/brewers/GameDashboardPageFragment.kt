/*
 * Shows a ticket-voucher game's dashboard as a Compose screen inside a toolbar fragment.
 * onCreateView observes the view model's game details and vouchers and copies each loaded value
 * into a Compose state holder; MainContent reads those holders, so every new value redraws the
 * list. The voucher rows call back into openExchange, openTerms and markUsed. openExchange starts
 * a separate activity under the EXCHANGE request code, and onActivityResult reacts only to that
 * code. The fragment must be created through newInstance, because the game is read back from its
 * arguments.
 */
package com.pk.feature.rewards.brewers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.pk.R
import com.pk.data.model.scratch_off.GameList
import com.pk.data.repo.GamesRepository
import com.pk.feature.game.GameViewModel
import com.pk.feature.game.GameViewModelFactory
import com.pk.shared.genericFragments.BaseToolbarFragment
import com.pk.shared.repository.games.BrewerVoucher
import com.pk.shared.repository.games.SweepstakesGameDetails
import com.pk.ui.activity.BaseActivity
import com.pk.ui.fragment.scratch_off.GameTermsFragment
import kotlinx.coroutines.launch

/**
 * A ticket-voucher game's dashboard: the player's vouchers, marked used from their cards, and the
 * exchange of the game's points for more.
 */
class GameDashboardPageFragment : BaseToolbarFragment() {

    /**
     * Nothing is created until the first .value read. The provider scopes the view model to this
     * fragment, so later reads return the same instance.
     */
    var viewModel: Lazy<GameViewModel> = lazy {
        ViewModelProvider(this, GameViewModelFactory())[GameViewModel::class.java]
    }

    /**
     * Uses the non-null assertion, so any access throws if the arguments lack a "game" parcel.
     * newInstance is the path that puts it there.
     */
    val game: GameList.Game by lazy { arguments?.getParcelable<GameList.Game>("game")!! }

    /**
     * Compose state holders: MainContent reads them, and the LiveData observers write them, which
     * triggers recomposition. details stays null until the first successful load.
     */
    private val details = mutableStateOf<SweepstakesGameDetails?>(null)
    private val vouchers = mutableStateOf<List<BrewerVoucher>>(emptyList())

    /**
     * Returns 0 because onCreateView builds a ComposeView in code and no layout resource is
     * inflated.
     */
    override fun getLayoutRes() = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        // The error dialog opens only while details is still null, so a failure after a successful
        // load keeps the page that is already showing.
        viewModel.value.getSweepstakesGameDetails(game.id, true).observe(viewLifecycleOwner) { res ->
            res.data?.let { details.value = it; setTitle(it.name) }
            // Nothing to show without the game: the error dialog leaves the page.
            if (details.value == null) res.hasError()?.let { showError(it, BackPressDialogCallbacks(this)) }
        }
        // Only successful data replaces the list. A result without data leaves the current
        // vouchers in place and shows no error.
        viewModel.value.getBrewerVouchers(game.id).observe(viewLifecycleOwner) { res ->
            res.data?.let { vouchers.value = it }
        }
        return ComposeView(requireContext()).apply {
            setBackgroundColor(resources.getColor(R.color.white))
            // Disposes the composition together with the fragment's view rather than with the
            // fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent { MaterialTheme { DashboardContentSlot(this@GameDashboardPageFragment).content() } }
        }
    }

    @Composable
    fun MainContent() {
        // Splits the list by isUsed. For 3 vouchers with 1 used, unused holds 2 and used holds 1.
        val unused = vouchers.value.filter { !it.isUsed }
        val used = vouchers.value.filter { it.isUsed }
        Column(Modifier.verticalScroll(rememberScrollState())) {
            // Picks one state: no vouchers gives the empty state, no unused vouchers gives the
            // all-used state, and otherwise the unused list is shown. With 3 vouchers and 1 used,
            // the last branch shows 2 rows.
            when {
                vouchers.value.isEmpty() -> TicketVoucherEmptyState()
                unused.isEmpty() -> TicketVoucherUsedAllVoucherState()
                else -> TicketVoucherWithItems(unused, ::openExchange, ::openTerms, ::markUsed)
            }
            // Drawn below whichever state was chosen, whenever at least one voucher is used.
            if (used.isNotEmpty()) RedeemedVoucherWithItems(used, ::openTerms, ::markUsed)
        }
    }

    private fun openTerms() {
        // Pushes the terms screen onto the back stack with a slide-in from the right.
        addContentToBackstack(GameTermsFragment.newInstance(), R.anim.slide_in_right, 0)
    }

    /** Exchanges the game's points for vouchers; an OK result reloads the details and vouchers. */
    private fun openExchange() {
        // details.value is passed as it is, so it is null when the details have not loaded yet.
        val intent = Intent(requireContext(), BrewersRedeemVoucherActivity::class.java).putExtras(bundleOf(
            "gameId" to game.id, "gameDescription" to game.description, "imageUrl" to game.logoImage,
            "confirmationModalGameTitle" to game.name, "sweepstake" to details.value))
        // The EXCHANGE request code is what onActivityResult matches on.
        startActivityForResult(intent, EXCHANGE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores other request codes and any result that is not RESULT_OK, such as a cancelled
        // exchange.
        if (requestCode == EXCHANGE && resultCode == Activity.RESULT_OK) {
            viewModel.value.getSweepstakesGameDetailsNewMethod(game.id)
            viewModel.value.getBrewerVouchers(game.id)
        }
    }

    /**
     * Shows the loading indicator first. On failure it dismisses the indicator and shows the
     * error. On success it launches the refresh in lifecycleScope, so the refresh ends if the
     * fragment is destroyed.
     */
    private fun markUsed(model: GameVoucherMarkAsUsedModel) {
        showLoading()
        GamesRepository.markVoucherAsUsed(game.id, model, {
            lifecycleScope.launch { VoucherUsedRefresh(this@GameDashboardPageFragment).run() }
        }, {
            dismissLoading()
            showError(it)
        })
    }

    companion object {
        /**
         * Request code for the exchange activity, matched in onActivityResult.
         */
        private const val EXCHANGE = 41

        /**
         * Stores the game under the "game" key, which the game property reads back.
         */
        fun newInstance(game: GameList.Game) = GameDashboardPageFragment().apply {
            arguments = bundleOf("game" to game)
        }
    }
}
