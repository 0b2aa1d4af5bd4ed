/*
 * Carries three fields under the JSON keys paymentId, whenToPay and paymentOption, with the
 * property id mapped to paymentId.
 */
package com.pk.data.model.account

import com.google.gson.annotations.SerializedName

class SaveRecurringPayment {
    @SerializedName("paymentId")
    var id: String? = null

    @SerializedName("whenToPay")
    var whenToPay: String? = null

    @SerializedName("paymentOption")
    var paymentOption: String? = null
}
