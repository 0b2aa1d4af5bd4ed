/*
 * Exposes the fragment's details view composable as an object that can be passed around and
 * called.
 */
package com.pk.feature.game

import androidx.compose.runtime.Composable

internal class SweepstakesGameDetailsContent(
    private val fragment: SweepstakesGameDetailsFragment
) {

    @Composable
    operator fun invoke() {
        fragment.SweepstakesGameDetailsView()
    }
}
