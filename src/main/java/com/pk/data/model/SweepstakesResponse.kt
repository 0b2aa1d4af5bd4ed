/*
 * Gson reply listing contests plus an availableToUpdate flag that defaults to false.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

class SweepstakesResponse {
    @SerializedName("contests")
    var contests: ArrayList<Sweepstakes>? = ArrayList()

    @SerializedName("availableToUpdate")
    var availableToUpdate = false
}
