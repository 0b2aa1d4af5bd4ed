package com.pk.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Neither list has a default or nullable type, so both keys are expected present.
 */
data class EnvironmentResponse(
    @b_2("android")
    val android: List<App>,
    @b_2("ios")
    val ios: List<App>
)
