/*
 * Holds a nullable list of LoyaltyCard entries, null until assigned.
 */
package com.pk.data.model

class LoyaltyCards {
    var cards: ArrayList<LoyaltyCard>? = null
}
