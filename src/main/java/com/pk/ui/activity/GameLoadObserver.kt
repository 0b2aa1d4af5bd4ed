/*
 * Each update of the game's details resource is written onto the fragment's views: loading is
 * ignored, an error goes to the activity's error dialog, and a success fills the header, the grand
 * prize and both ticket blocks. Each ticket block shows its ticket stack with a tap-to-redeem
 * listener when its count is above zero, and its empty box otherwise. Redemption replies go to the
 * scratch-off handlers, which receive the fragment and the details.
 */
package com.pk.ui.activity

import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.pk.data.model.scratch_off.GameDetails
import com.pk.data.model.scratch_off.TicketType
import com.pk.data.repo.GamesRepository
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import com.pk.ui.fragment.scratch_off.BonusErrorHandler
import com.pk.ui.fragment.scratch_off.BonusPrizesHandler
import com.pk.ui.fragment.scratch_off.GameDetailsFragment
import com.pk.ui.fragment.scratch_off.PrizesErrorHandler
import com.pk.ui.fragment.scratch_off.ScratchPrizesHandler
import extensions.hide
import extensions.show

/**
 * Fills the game dashboard from the game's details: the header, the grand prize, and the free and
 * bonus tickets with their rules; tapping a ticket plays it.
 */
class GameLoadObserver(private val fragment: GameDetailsFragment, private val headerImageUrl: String) :
    Observer<Resource<GameDetails>> {

    override fun onChanged(value: Resource<GameDetails>) {
        // Loading updates are ignored, and so is any update once the fragment's view is gone, so
        // no view of a closed screen is written.
        if (value.status == Status.LOADING || fragment.view == null) return
        // Cleared before the error and empty-data exits, so a pull to refresh ends whatever the
        // outcome.
        fragment.swipe.isRefreshing = false
        if (value.status == Status.ERROR) {
            (fragment.activity as? BaseActivity)?.showError(value.error)
            return
        }
        // A success without data leaves the views as they were.
        val details = value.data ?: return
        with(fragment) {
            // Empty URLs are skipped, so the image keeps what it showed.
            if (headerImageUrl.isNotEmpty()) Glide.with(fragment).load(headerImageUrl).into(headerImage)
            if (details.grandPrize.bannerImage.isNotEmpty()) Glide.with(fragment).load(details.grandPrize.bannerImage).into(grandPrizeImage)
            gameTitle.text = details.name
            grandPrizeEntrees.text = details.grandPrize.totalNumberGrandPrizeEntries.toString()
            grandPrizeText.text = details.grandPrize.description

            freeTicketsText.text = details.freeTicket.name
            freeTicketsDescription.text = details.freeTicket.description
            freeTicketAdapter.setSections(details.freeTicket.sections)
            // The click listeners are set again on each update, so a tap redeems with the newest
            // details.
            if (details.freeTicket.count > 0) {
                freeTickets.show()
                freeTicketsEmptyBox.hide()
                freeTickets.loadImage(details.freeTicket.count, details.freeTicket.ticketImage, details.freeTicket.ticketImageStack)
                freeTickets.setOnClickListener {
                    showLoading()
                    // The free and bonus branches differ only in ticket type and in which handlers
                    // get the reply.
                    GamesRepository.redeemTicket(details.id, TicketType.FREE, ScratchPrizesHandler(fragment, details), PrizesErrorHandler(fragment))
                }
            } else {
                freeTickets.hide()
                freeTicketsEmptyBox.show()
            }

            bonusTicketText.text = details.bonusTicket.name
            bonusTicketCopy.text = details.bonusTicket.description
            bonusTicketExchangeCopy.text = details.bonusTicket.visitToTicketExchangeCopy
            bonusTicketAdapter.setSections(details.bonusTicket.sections)
            if (details.bonusTicket.count > 0) {
                bonusTickets.show()
                bonusTicketsEmptyBox.hide()
                bonusTickets.loadImage(details.bonusTicket.count, details.bonusTicket.ticketImage, details.bonusTicket.ticketImageStack)
                bonusTickets.setOnClickListener {
                    showLoading()
                    GamesRepository.redeemTicket(details.id, TicketType.BONUS, BonusPrizesHandler(fragment, details), BonusErrorHandler(fragment))
                }
            } else {
                bonusTickets.hide()
                bonusTicketsEmptyBox.show()
            }
            buttonExchangeVisits.setOnClickListener { (activity as? BaseActivity)?.navigate(BonusTicketPurchaseActivity::class.java) }
        }
    }
}
