/*
 * Carries one payment as Gson maps it: the JSON key paymentId fills property id, and every field
 * may be null.
 */
package com.pk.data.model.account

import com.google.gson.annotations.SerializedName

class Payment {
    @SerializedName("paymentId")
    var id: String? = null

    @SerializedName("payOnDate")
    var payOnDate: String? = null

    @SerializedName("amount")
    var amount: Double? = null
}
