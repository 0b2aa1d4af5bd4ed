/*
 * Binds an in-store offer as expired by running the base binding and then showing the expired
 * label, and opens its details on the expired-offer screen instead of the base holder's.
 */
package com.pk.feature.plus

import android.view.ViewGroup
import com.pk.data.model.shopping.Offer
import com.pk.ui.activity.ExpiredInStoreOfferActivity
import com.pk.ui.adapter.holder.InStoreOfferViewHolder
import com.pk.shared.extension.show
import papyrus.core.NavigatorProvider

class ExpiredOfferViewHolder(
    parent: ViewGroup
) : InStoreOfferViewHolder(parent) {
    override fun bind(offer: Offer, points: Int) {
        super.bind(offer, points)
        expiredLabel.show()
    }

    override fun openOfferDetail(offer: Offer) {
        // Only the offer id is passed, under the "offerID" key, which the target screen has to
        // read back.
        NavigatorProvider.navigator()
            .putSerializable("offerID", offer.id)
            .start(ExpiredInStoreOfferActivity::class)
    }
}
