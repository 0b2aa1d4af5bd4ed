package com.pk.shared.repository.inventory

/**
 * Type of Offer
 */
enum class OfferType {
    /**
     * Offer that is currently valid in store.
     */
    IN_STORE,

    /**
     * the Offer(Deal) comes from Partner
     */
    PARTNER,

    /**
     * Was previously an in-store offer
     */
    EXPIRED_IN_STORE,
}
