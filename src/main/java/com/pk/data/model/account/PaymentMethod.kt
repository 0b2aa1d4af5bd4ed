/*
 * Describes one stored funding source as Gson deserializes it, with every field nullable. It is
 * Serializable so that PaymentMethods, which holds a list of these, can be serialized whole.
 */
package com.pk.data.model.account

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaymentMethod : Serializable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("bankName")
    var bankName: String? = null

    @SerializedName("accountLast4")
    var accountLast4: String? = null

    @SerializedName("accountType")
    var accountType: String? = null

    @SerializedName("nickName")
    var nickName: String? = null
}
