/*
 * Binds partner offers on top of the base offer holder by replacing the tag's background, icon and
 * text, and picks the add button's label from the entry balance. Opening the details launches the
 * partner offer screen, which can be followed by a review prompt.
 */
package com.pk.feature.plus

import android.app.Activity
import android.view.ViewGroup
import com.pk.R
import com.pk.feature.main_screen.isReadyForRatingPrompt
import com.pk.feature.offer.partnerOffer.PartnerOfferActivity
import com.pk.shared.dialogs.ReviewPromptDialog
import com.pk.shared.repository.inventory.Offer
import papyrus.core.Papyrus
import papyrus.util.Res

/**
 * View holder for partner offers.
 */
class PartnerOfferViewHolder(
    parent: ViewGroup
) : OfferViewHolder(parent, R.layout.item_offer) {

    override fun bind(offer: Offer, points: Int) {
        super.bind(offer, points)
        tagLayout.background = Res.drawable(R.drawable.offer_type_partner)
        tagImage.setImageResource(R.drawable.ic_partner)
        tagLabel.text = Res.string(R.string.offer_type_partner)
        // A balance of zero shows the plain add label; any other value, such as 3, is filled into
        // the added label's format as that count.
        addButton.text = if (offer.currentEntryBalance == 0) Res.string(
            R.string.offer_add_partner
        ) else Res.string(R.string.offer_added_partner, offer.currentEntryBalance)
    }

    override fun openOfferDetail(offer: Offer) {
        Papyrus.navigate().putSerializable("offerID", offer.id)
            .onResult { resultCode, _ ->
                if (resultCode == Activity.RESULT_OK && isReadyForRatingPrompt()) {
                    ReviewPromptDialog.launch()
                }
            }
            .start(PartnerOfferActivity::class)
    }
}
