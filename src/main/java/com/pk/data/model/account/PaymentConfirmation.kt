/*
 * Wraps a single confirmation string from JSON, which is null when the key is absent.
 */
package com.pk.data.model.account

import com.google.gson.annotations.SerializedName

class PaymentConfirmation {
    
    @SerializedName("confirmation")
    var confirmation: String? = null
}
