package com.pk.data.model.scratch_off

import com.google.gson.annotations.SerializedName as b_2

/**
 * Serialized under the key "Accepted", taken from b_2, not the lowercase property name.
 */
data class AcceptTermsRequest(
    @b_2("Accepted")
    var accepted: Boolean
)
