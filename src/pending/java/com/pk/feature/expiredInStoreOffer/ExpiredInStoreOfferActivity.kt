/*
 * Shows an offer that can no longer be redeemed: the base offer screen with quantity and form
 * hidden, a lock and an ineligibility notice, a single deadline, and a back action.
 */
package com.pk.feature.expiredInStoreOffer

import com.pk.R
import com.pk.feature.offer.OfferActivity
import com.pk.shared.extension.hide
import com.pk.shared.extension.show
import com.pk.shared.repository.inventory.Offer
import com.pk.shared.util.DateTimeHelperUtil
import papyrus.util.Res

class ExpiredInStoreOfferActivity : OfferActivity() {

    override fun configureOffer(offer: Offer) {
        // Base setup runs first so the changes below override it.
        super.configureOffer(offer)
        quantitySelector.hide()
        formLayout.hide()
        mToolbar.setTitle(Res.string(R.string.offer_type_in_store))
        lockImage.show()
        visitsToSpendLabel.show()
        visitsToSpendLabel.text = Res.string(R.string.sorry_this_offer_is_ineligible_for_additional_redemptions)
        // A remaining entry balance shows the in-store redemption deadline, otherwise the opt-in
        // deadline; the chosen date must be non-null or !! throws.
        if(offer.currentEntryBalance > 0) {
            expirationLabel.text = Res.string(R.string.redeem_in_store_by)
            expirationDateLabel.text = DateTimeHelperUtil.getFormattedDateMMMMdyyyy(offer.redemptionExpiration!!)
        } else {
            expirationLabel.text = Res.string(R.string.add_by)
            expirationDateLabel.text = DateTimeHelperUtil.getFormattedDateMMMMdyyyy(offer.optInExpiration!!)
        }
        actionButton.text = Res.string(R.string.back_to_rewards)
        actionButton.setOnClickListener { onBackPressed() }
    }

}
