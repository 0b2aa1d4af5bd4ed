/*
 * Takes prizes loaded for a free ticket, clears the fragment's loading state and opens the game
 * screen that matches prizes.gameType. Scratch-off games open ScratchOffActivity with the free
 * ticket's scratch image. Pull-tab games open PullTabActivity with no image. Both launches carry
 * the grand prize text, TicketType.FREE and the prizes, and register a listener that reloads the
 * fragment when the screen returns.
 */
package com.pk.ui.fragment.scratch_off

import com.pk.data.model.scratch_off.GameDetails
import com.pk.data.model.scratch_off.GamePrizes
import com.pk.data.model.scratch_off.GameType
import com.pk.data.model.scratch_off.TicketType
import com.pk.ui.activity.PullTabActivity
import com.pk.ui.activity.ScratchOffActivity

import papyrus.core.NavigatorProvider

class ScratchPrizesHandler(
    private val fragment: GameDetailsFragment,
    private val details: GameDetails
) : (GamePrizes) -> Unit {
    override fun invoke(prizes: GamePrizes) {
        fragment.hideLoading()
        // A gameType equal to neither value opens nothing, and loading has already been hidden
        // above.
        when(prizes.gameType) {
            GameType.SCRATCH_OFF.value -> {
                NavigatorProvider.navigator().apply {
                    putExtra("SCRATCH_IMAGE", details.freeTicket.scratchImage)
                    putExtra("GRAND_PRIZE_TEXT", details.grandPrize.description)
                    putExtra("TICKET_TYPE", TicketType.FREE)
                    putExtra("PRIZES", prizes)
                    onResult(ScratchOffResultListener(fragment))
                }.start(ScratchOffActivity::class)
            }
            GameType.PULL_TAB.value -> {

                NavigatorProvider.navigator().apply {
                    putExtra("GRAND_PRIZE_TEXT", details.grandPrize.description)
                    putExtra("TICKET_TYPE", TicketType.FREE)
                    putExtra("PRIZES", prizes)
                    onResult(PullTabResultListener(fragment))
                }.start(PullTabActivity::class)
            }
        }
    }
}
