/*
 * Shows an in-store offer that cannot be redeemed again. After the base binding it hides the
 * quantity selector and form, shows the lock image and an ineligibility message, and changes the
 * action button to lead back to rewards.
 */
package com.pk.ui.activity

import com.kwiktrip.R
import com.pk.data.model.shopping.Offer
import com.pk.util.DateFormats
import com.pk.shared.extension.hideView
import com.pk.shared.extension.showView

class ExpiredInStoreOfferActivity : OfferActivity() {
    override fun bindOffer(offer: Offer) {
        super.bindOffer(offer)
        hideView(quantitySelector)
        hideView(formLayout)
        mToolbar?.title = getString(R.string.offer_type_in_store)
        showView(lockImage)
        showView(visitsToSpendLabel)
        visitsToSpendLabel?.text = getString(R.string.sorry_this_offer_is_ineligible_for_additional_redemptions)
        // With a balance above zero, e.g. 1, the redemption deadline is shown; at zero or below,
        // the opt-in deadline is shown.
        if (offer.currentEntryBalance > 0) {
            expirationLabel?.text = getString(R.string.redeem_in_store_by)
            expirationDateLabel?.text = DateFormats.formatDate(offer.redemptionExpiration)
        } else {
            expirationLabel?.text = getString(R.string.add_by)
            expirationDateLabel?.text = DateFormats.formatDate(offer.optInExpiration)
        }
        actionButton.text = getString(R.string.back_to_rewards)
        actionButton.setOnClickListener(NavigationClickListener(this@ExpiredInStoreOfferActivity))
    }
}
