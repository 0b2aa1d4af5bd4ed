package com.pk.data.model.ads

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

/**
 * Non-null constructor fields, so both keys must be present.
 */
data class IsAvailable(
    @b_2("canUpdate") val canUpdate: Boolean,
    @b_2("nextView") var nextView: String
) : Serializable {
}
