package com.pk.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * One app of the environment response: the versions below which an update is required or
 * recommended.
 */
data class App(
    @b_2("appType")
    val appType: AppType,
    @b_2("minimumVersion")
    val minimumVersion: String?,
    @b_2("recommendedVersion")
    val recommendedVersion: String?
)
