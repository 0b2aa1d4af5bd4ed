package com.pk.data.model.account

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

/**
 * Serializable so it can be passed inside a Bundle or Intent.
 */
class PaymentMethod : Serializable {
    @b_2("id")
    var id: String? = null

    @b_2("bankName")
    var bankName: String? = null

    /**
     * Kept as a String so leading zeros survive.
     */
    @b_2("accountLast4")
    var accountLast4: String? = null

    @b_2("accountType")
    var accountType: String? = null

    @b_2("nickName")
    var nickName: String? = null
}
