package com.pk.data.model.account

import com.google.gson.annotations.SerializedName as b_2

/**
 * Request body carrying the three fields of RecurringPayment that are sent back.
 */
class SaveRecurringPayment {
    @b_2("paymentId")
    var id: String? = null

    @b_2("whenToPay")
    var whenToPay: String? = null

    @b_2("paymentOption")
    var paymentOption: String? = null
}
