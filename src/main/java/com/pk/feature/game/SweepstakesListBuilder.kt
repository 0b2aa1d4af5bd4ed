/*
 * Lays out a sweepstakes game list as a header, one row per sweepstake, and one exchange view
 * placed among them.
 */
package com.pk.feature.game

import androidx.compose.foundation.lazy.LazyListScope
import com.pk.shared.repository.games.SweepstakesGameDetails

internal class SweepstakesListBuilder(
    private val details: SweepstakesGameDetails,
    private val fragment: SweepstakesGameDetailsFragment
) : (LazyListScope) -> Unit {

    // Index 0 is the header; the exchange view follows the third sweepstake,
    // or the last one when there are fewer than four.
    override fun invoke(scope: LazyListScope) {
        // Two extra slots hold the header and the exchange view.
        scope.items(count = details.sweepstakes.size + 2) { index ->
            when (index) {
                0 -> fragment.Header(details)
                else -> {
                    if (details.sweepstakes.size < 4) {
                        when (index) {
                            // With three sweepstakes, indices 1–3 show sweepstakes 0–2 and index 4
                            // shows the exchange view.
                            details.sweepstakes.size + 1 -> fragment.ExchangeView(details)
                            else -> fragment.SweepstakesView(details.sweepstakes[index - 1])
                        }
                    } else {
                        when (index) {
                            4 -> fragment.ExchangeView(details)
                            else -> {
                                // With six sweepstakes, indices 1–3 map to 0–2, and indices 5–7
                                // skip the exchange slot to map to 3–5.
                                val actualIndex = if (index > 4) index - 2 else index - 1
                                fragment.SweepstakesView(details.sweepstakes[actualIndex])
                            }
                        }
                    }
                }
            }
        }
    }
}
