/*
 * Gson wrapper that holds the punch card list under the punchCards key.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

class PunchCards {
    @SerializedName("punchCards")
    var punchCards: ArrayList<PunchCard> = ArrayList()

}
