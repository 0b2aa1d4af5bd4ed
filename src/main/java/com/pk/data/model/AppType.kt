/*
 * Gson maps the JSON strings "Base" and "Fleet" to these constants.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

enum class AppType {
    @SerializedName("Base")
    BASE,
    @SerializedName("Fleet")
    FLEET
}
