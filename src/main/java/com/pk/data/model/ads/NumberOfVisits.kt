package com.pk.data.model.ads

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

/**
 * Declared as Double, so whole counts arrive as e.g. 3.0.
 */
data class NumberOfVisits(
    @b_2("numberOfVisits") val numberOfVisits: Double
) : Serializable {
}
