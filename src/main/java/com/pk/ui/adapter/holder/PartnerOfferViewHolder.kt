/*
 * Binds a partner offer row with partner background, icon and label. openOfferDetail starts
 * PartnerOfferActivity with the offer id, and an OK result shows the review prompt when
 * shouldPromptReview allows.
 */
package com.pk.ui.adapter.holder

import android.app.Activity
import android.view.ViewGroup
import com.kwiktrip.R
import com.pk.data.model.shopping.Offer
import com.pk.ui.activity.PartnerOfferActivity
import com.pk.ui.dialog.ReviewPromptDialog
import helpers.shouldPromptReview
import com.synevo.util.Res
import papyrus.core.NavigatorProvider

class PartnerOfferViewHolder(group: ViewGroup) : LogoutSession(group, R.layout.item_offer) {

    override fun bind(offer: Offer, position: Int) {
        super.bind(offer, position)
        container.background = Res.drawable(R.drawable.offer_type_partner)
        icon.setImageResource(R.drawable.ic_partner)
        typeText.text = Res.string(R.string.offer_type_partner)
        // A zero balance shows the add-offer text; any other balance, negative included, fills the
        // added message.
        statusText.text = if (offer.currentEntryBalance == 0) {
            Res.string(R.string.offer_add_partner)
        } else {
            Res.string(R.string.offer_added_partner, offer.currentEntryBalance)
        }
    }

    override fun openOfferDetail(offer: Offer) {
        NavigatorProvider.navigator().putExtra("offerID", offer.id).apply {
            onResult { resultCode, _ ->
                if (resultCode == Activity.RESULT_OK) if (shouldPromptReview()) ReviewPromptDialog.launch()
            }
            start(PartnerOfferActivity::class)
        }
    }
}
