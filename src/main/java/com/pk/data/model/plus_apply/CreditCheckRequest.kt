/*
 * Carries a single applicant id, which Gson sends under the capitalised JSON name "ApplicantId".
 */
package com.pk.data.model.plus_apply

import com.google.gson.annotations.SerializedName

class CreditCheckRequest {
    @SerializedName("ApplicantId")
    var applicantID: String? = null
}
