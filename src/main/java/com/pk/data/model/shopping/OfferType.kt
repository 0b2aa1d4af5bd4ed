/*
 * Source list of an offer, assigned to Offer.type by Inventory.
 */
package com.pk.data.model.shopping

enum class OfferType {
    IN_STORE,
    PARTNER,
    EXPIRED_IN_STORE
}
