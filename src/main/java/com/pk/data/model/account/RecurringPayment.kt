/*
 * Holds one recurring-payment setting as Gson reads it, with each field nullable.
 */
package com.pk.data.model.account

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RecurringPayment : Serializable {
    @SerializedName("status")
    var status: String? = null

    @SerializedName("whenToPay")
    var whenToPay: String? = null

    @SerializedName("paymentOption")
    var paymentOption: String? = null

    /**
     * Uses the same paymentId key that SaveRecurringPayment writes from its id property.
     */
    @SerializedName("paymentId")
    var paymentId: String? = null

    @SerializedName("nickName")
    var nickName: String? = null

    /**
     * Nullable Boolean, so a missing isActive stays null and must be handled apart from false.
     */
    @SerializedName("isActive")
    var isActive: Boolean? = null

    @SerializedName("billingType")
    var billingType: String? = null

    @SerializedName("bankAccountId")
    var bankAccountId: String? = null
}
