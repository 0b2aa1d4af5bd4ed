/*
 * Holds a card validation result parsed by Gson. Each field stays null when its key is missing
 * from the JSON.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

class ValidateCardResponse {

    @SerializedName("isValid")
    var isValid: Boolean? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("isKwikCardRelated")
    var isKwikCardRelated: Boolean? = null

}
