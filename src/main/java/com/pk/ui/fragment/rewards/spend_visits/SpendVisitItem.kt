package com.pk.ui.fragment.rewards.spend_visits

import com.pk.data.model.VisitReward
import com.pk.data.model.shopping.Offer
import com.pk.data.model.shopping.OfferType

/** A row of the spend visits list. */
internal sealed class SpendVisitItem(val type: SpendVisitType)

/** The visit reward row, always first. */
internal class FifteenVisitItem(val visitReward: VisitReward) : SpendVisitItem(SpendVisitType.FIFTEEN_VISIT)

/** An offer row, of the kind of list the offer came from. */
internal class OfferItem(val offer: Offer) : SpendVisitItem(
    when (offer.type) {
        /**
         * The when covers every OfferType, so a new type will not compile until it is mapped here.
         */
        OfferType.IN_STORE -> SpendVisitType.IN_STORE_OFFER
        OfferType.PARTNER -> SpendVisitType.PARTNER_OFFER
        OfferType.EXPIRED_IN_STORE -> SpendVisitType.EXPIRED_OFFER
    }
)
