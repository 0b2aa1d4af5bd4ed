/*
 * Wraps one visit count read as a Double, so a whole count arrives as, for example, 3.0.
 */
package com.pk.data.model.ads

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NumberOfVisits(
    @SerializedName("numberOfVisits") val numberOfVisits: Double
) : Serializable {
}
