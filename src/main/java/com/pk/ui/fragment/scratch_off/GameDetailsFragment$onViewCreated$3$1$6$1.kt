/*
 * Takes prizes loaded for a bonus ticket, hides the fragment's loading state and starts the screen
 * for prizes.gameType. Scratch-off games get ScratchOffActivity with the bonus ticket's scratch
 * image. Pull-tab games get PullTabActivity without one. Each launch passes the grand prize text,
 * TicketType.BONUS and the prizes, and attaches a result listener that reloads the fragment's game
 * details.
 */
package com.pk.ui.fragment.scratch_off

import com.pk.data.model.scratch_off.GameDetails
import com.pk.data.model.scratch_off.GamePrizes
import com.pk.data.model.scratch_off.GameType
import com.pk.data.model.scratch_off.TicketType
import com.pk.ui.activity.PullTabActivity
import com.pk.ui.activity.ScratchOffActivity

import papyrus.core.NavigatorProvider

class BonusPrizesHandler(
    private val fragment: GameDetailsFragment,
    private val details: GameDetails
) : (GamePrizes) -> Unit {
    override fun invoke(prizes: GamePrizes) {
        fragment.hideLoading()
        // When gameType matches neither branch, nothing is launched even though loading is already
        // hidden.
        when(prizes.gameType) {
            GameType.SCRATCH_OFF.value -> {
                NavigatorProvider.navigator().apply {
                    putExtra("SCRATCH_IMAGE", details.bonusTicket.scratchImage)
                    putExtra("GRAND_PRIZE_TEXT", details.grandPrize.description)
                    putExtra("TICKET_TYPE", TicketType.BONUS)
                    putExtra("PRIZES", prizes)
                    onResult(BonusScratchOffResultListener(fragment))
                }.start(ScratchOffActivity::class)
            }
            GameType.PULL_TAB.value -> {

                NavigatorProvider.navigator().apply {
                    putExtra("GRAND_PRIZE_TEXT", details.grandPrize.description)
                    putExtra("TICKET_TYPE", TicketType.BONUS)
                    putExtra("PRIZES", prizes)
                    onResult(BonusPullTabResultListener(fragment))
                }.start(PullTabActivity::class)
            }
        }
    }
}
