/*
 * After a one-second pause, hides the fragment's loading indicator, then requests fresh game
 * details and vouchers for the fragment's game.
 */
package com.pk.feature.rewards.brewers

import com.pk.feature.game.GameViewModel
import kotlinx.coroutines.delay

internal class VoucherUsedRefresh(private val fragment: GameDashboardPageFragment) {
    suspend fun run() {
        // The delay suspends without blocking, so cancelling the calling coroutine during the
        // pause skips the refresh.
        delay(1000)
        fragment.dismissLoading()
        (fragment.viewModel.value as GameViewModel).getSweepstakesGameDetailsNewMethod(
            fragment.game.id
        )
        (fragment.viewModel.value as GameViewModel).getBrewerVouchers(fragment.game.id)
    }
}
