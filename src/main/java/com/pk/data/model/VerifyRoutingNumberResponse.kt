package com.pk.data.model

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

/**
 * Serializable so the bank details can be stored in a Bundle or Intent extra.
 */
data class VerifyRoutingNumberResponse(
    @b_2("BankName")
    val bankName: String,
    @b_2("BankZip")
    val bankZip: String
) : Serializable
