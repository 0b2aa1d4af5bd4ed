/*
 * Wraps the JSON methods array. A missing key leaves methods null, not an empty list.
 */
package com.pk.data.model.account

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaymentMethods : Serializable {
    @SerializedName("methods")
    var methods: List<PaymentMethod>? = null
}
