package com.pk.data.model

import com.google.gson.annotations.SerializedName

/**
 * One app of the environment response: the versions below which an update is required or
 * recommended.
 */
data class App(
    @SerializedName("appType")
    val appType: AppType,
    @SerializedName("minimumVersion")
    val minimumVersion: String?,
    @SerializedName("recommendedVersion")
    val recommendedVersion: String?
)
