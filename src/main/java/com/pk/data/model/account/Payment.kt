package com.pk.data.model.account

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field is nullable; a missing key leaves it null.
 */
class Payment {
    @b_2("paymentId")
    var id: String? = null

    @b_2("payOnDate")
    var payOnDate: String? = null

    @b_2("amount")
    var amount: Double? = null
}
