package com.pk.data.model.account

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

/**
 * The list is null, not empty, when the key is absent.
 */
class PaymentMethods : Serializable {
    @b_2("methods")
    var methods: List<PaymentMethod>? = null
}
