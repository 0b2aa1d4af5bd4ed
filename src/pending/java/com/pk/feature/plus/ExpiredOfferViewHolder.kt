package com.pk.feature.plus

import android.view.ViewGroup
import com.pk.feature.expiredInStoreOffer.ExpiredInStoreOfferActivity
import com.pk.shared.extension.show
import com.pk.shared.repository.inventory.Offer
import papyrus.core.Papyrus

/**
 * Reuses the in-store offer card and marks it expired; only the label and the detail screen differ
 * from the parent.
 */
class ExpiredOfferViewHolder(
    parent: ViewGroup
) : InStoreOfferViewHolder(parent) {
    override fun bind(offer: Offer, points: Int) {
        super.bind(offer, points)
        // Shown after super.bind so the expired label stays visible whatever the parent sets.
        expiredLabel.show()
    }

    override fun openOfferDetail(offer: Offer) {
        Papyrus.navigate()
            .putSerializable("offerID", offer.id)
            .start(ExpiredInStoreOfferActivity::class)
    }
}
