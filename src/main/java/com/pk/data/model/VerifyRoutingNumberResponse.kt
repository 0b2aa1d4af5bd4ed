/*
 * Holds a bank name and ZIP read from JSON keys that start with capitals. It implements Java
 * Serializable, so the whole object can be serialized.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VerifyRoutingNumberResponse(
    @SerializedName("BankName")
    val bankName: String,
    @SerializedName("BankZip")
    val bankZip: String
) : Serializable
