/*
 * Pairs a loyalty card number with its id; both start null.
 */
package com.pk.data.model

class LoyaltyCard {

    var cardNumber: String? = null
    var id: String? = null

}
