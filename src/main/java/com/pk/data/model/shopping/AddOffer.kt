/*
 * Offer request holding an offer ID, a quantity, and contact and address fields, all nullable and
 * null by default.
 */
package com.pk.data.model.shopping

import com.google.gson.annotations.SerializedName

data class AddOffer(
    @SerializedName("offerId")
    var offerID: Int? = null,
    var quantity: Int? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var addressOne: String? = null,
    var addressTwo: String? = null,
    var city: String? = null,
    var state: String? = null,
    var zip: String? = null
)
