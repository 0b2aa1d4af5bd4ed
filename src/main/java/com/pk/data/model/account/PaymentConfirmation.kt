package com.pk.data.model.account

import com.google.gson.annotations.SerializedName as b_2

/**
 * Holds only the confirmation string returned for a payment.
 */
class PaymentConfirmation {
    
    @b_2("confirmation")
    var confirmation: String? = null
}
