package com.pk.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each field stays null when the response leaves that key out.
 */
class ValidateCardResponse {

    @b_2("isValid")
    var isValid: Boolean? = null

    @b_2("type")
    var type: String? = null

    @b_2("isKwikCardRelated")
    var isKwikCardRelated: Boolean? = null

}
