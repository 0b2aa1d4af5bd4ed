/*
 * Holds three offer lists and an update flag. Both lookups tag each Offer with an OfferType
 * matching its source list and copy availableToUpdate into canUpdate. They change the shared Offer
 * objects in place, so the tags persist in the original lists.
 */
package com.pk.data.model.shopping

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Inventory(
    var availableToUpdate: Boolean,
    var inStoreOffers: ArrayList<Offer>,
    var partnerOffers: ArrayList<Offer>,
    @SerializedName("offerExpiredInStoreOffersWithPoints")
    var expiredInStoreOffers: ArrayList<Offer>
) {
    /**
     * Searches the lists in order: in-store, then partner, then expired. The first ID match wins,
     * so an ID found in two lists gets the earlier list's type. Returns null if no list matches.
     */
    fun findOffer(offerID: Int): Offer? {
        inStoreOffers.firstOrNull { it.id == offerID }?.let {
            it.type = OfferType.IN_STORE
            it.canUpdate = availableToUpdate
            return it
        }

        partnerOffers.firstOrNull { it.id == offerID }?.let {
            it.type = OfferType.PARTNER
            it.canUpdate = availableToUpdate
            return it
        }

        expiredInStoreOffers.firstOrNull { it.id == offerID }?.let {
            it.type = OfferType.EXPIRED_IN_STORE
            it.canUpdate = availableToUpdate
            return it
        }
        return null
    }

    /**
     * Rebuilt on every access, so each read re-tags all offers and allocates a new list.
     */
    val sortedUnifiedOffers: ArrayList<Offer>
        get() {
            val unifiedList: ArrayList<Offer> = ArrayList(inStoreOffers.size + partnerOffers.size + expiredInStoreOffers.size)

            // mapTo returns the same objects, not copies.
            val inStoreList = inStoreOffers.mapTo(ArrayList<Offer>()) {
                it.type = OfferType.IN_STORE
                it.canUpdate = availableToUpdate
                it
            }

            val partnerInfoList = partnerOffers.mapTo(ArrayList<Offer>()) {
                it.type = OfferType.PARTNER
                it.canUpdate = availableToUpdate
                it
            }

            val expiredInStoreList = expiredInStoreOffers.mapTo(ArrayList<Offer>()) {
                it.type = OfferType.EXPIRED_IN_STORE
                it.canUpdate = availableToUpdate
                it
            }

            unifiedList.addAll(inStoreList)
            unifiedList.addAll(partnerInfoList)
            unifiedList.addAll(expiredInStoreList)
            // Sorts by Offer.compareTo. For example, costs and titles (500 "B", 200 "C", 200 "A")
            // become (200 "A", 200 "C", 500 "B"). The sort is stable, so full ties keep the
            // in-store, partner, expired order.
            unifiedList.sort()

            return unifiedList
        }
}
