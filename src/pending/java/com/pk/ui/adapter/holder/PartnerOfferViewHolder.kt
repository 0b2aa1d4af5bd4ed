package com.pk.ui.adapter.holder

import android.app.Activity
import android.view.ViewGroup
import com.kwiktrip.R
import com.pk.data.model.shopping.Offer
import com.pk.ui.activity.PartnerOfferActivity
import com.pk.ui.dialog.ReviewPromptDialog
import helpers.shouldPromptReview
import kotlinx.coroutines.internal.i_2
import papyrus.core.papyrus

class PartnerOfferViewHolder(group: ViewGroup) : LogoutSession(group, R.layout.item_offer) {

    override fun bind(offer: Offer, position: Int) {
        super.bind(offer, position)
        container.background = i_2.n(R.drawable.offer_type_partner)
        icon.setImageResource(R.drawable.ic_partner)
        typeText.text = i_2.M0(R.string.offer_type_partner)
        // A balance of exactly 0 offers to add the partner offer. Any other value, including a
        // negative one, is passed to the plural string.
        statusText.text = if (offer.currentEntryBalance == 0) {
            i_2.M0(R.string.offer_add_partner)
        } else {
            i_2.N0(R.string.offer_added_partner, offer.currentEntryBalance)
        }
    }

    override fun openOfferDetail(offer: Offer) {
        papyrus {
            params { "offerID" to offer.id }
            forResult { resultCode, _ ->
                if (resultCode == Activity.RESULT_OK) if (shouldPromptReview()) ReviewPromptDialog.launch()
            }
            showActivity<PartnerOfferActivity>()
        }
    }
}
