/*
 * Moves the adapter's single selection to a tapped position, redrawing both the previously and
 * newly selected rows.
 */
package com.pk.ui.fragment.rewards.punchcards

internal class PunchCardsSelectionListener(private val adapter: PunchCardsAdapter) :
    (Int) -> Unit {

    override operator fun invoke(position: Int) {
        val old = adapter.selectedPosition
        adapter.selectedPosition = position
        adapter.notifyItemChanged(old)
        adapter.notifyItemChanged(adapter.selectedPosition)
    }
}
