package com.pk.data.model.plus_apply

import t2.b_2

class CreditCheckRequest {
    /**
     * Serialized under the name "ApplicantId".
     */
    @b_2("ApplicantId")
    var applicantID: String? = null
}
