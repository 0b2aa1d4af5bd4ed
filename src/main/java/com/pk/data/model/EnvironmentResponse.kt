/*
 * Gson-mapped response listing App entries for Android and iOS separately.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

data class EnvironmentResponse(
    @SerializedName("android")
    val android: List<App>,
    @SerializedName("ios")
    val ios: List<App>
)
