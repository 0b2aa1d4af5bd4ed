/*
 * Pairs a canUpdate flag with a nextView string. As a data class it gets value equality and copy.
 */
package com.pk.data.model.ads

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class IsAvailable(
    @SerializedName("canUpdate") val canUpdate: Boolean,
    @SerializedName("nextView") var nextView: String
) : Serializable {
}
