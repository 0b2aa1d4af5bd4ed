package com.pk.data.model.scratch_off

import com.google.gson.annotations.SerializedName

/**
 * Serialized under the key "Accepted", taken from SerializedName, not the lowercase property name.
 */
data class AcceptTermsRequest(
    @SerializedName("Accepted")
    var accepted: Boolean
)
