package com.pk.data.model.account

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

/**
 * isActive is a nullable Boolean, so absent differs from false.
 */
class RecurringPayment : Serializable {
    @b_2("status")
    var status: String? = null

    @b_2("whenToPay")
    var whenToPay: String? = null

    @b_2("paymentOption")
    var paymentOption: String? = null

    /**
     * Same JSON key as Payment's id.
     */
    @b_2("paymentId")
    var paymentId: String? = null

    @b_2("nickName")
    var nickName: String? = null

    @b_2("isActive")
    var isActive: Boolean? = null

    @b_2("billingType")
    var billingType: String? = null

    @b_2("bankAccountId")
    var bankAccountId: String? = null
}
