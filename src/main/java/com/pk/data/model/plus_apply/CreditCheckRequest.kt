package com.pk.data.model.plus_apply

import com.google.gson.annotations.SerializedName as b_2

class CreditCheckRequest {
    /**
     * Serialized under the name "ApplicantId".
     */
    @b_2("ApplicantId")
    var applicantID: String? = null
}
