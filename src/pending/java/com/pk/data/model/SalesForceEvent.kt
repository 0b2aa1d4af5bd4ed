package com.pk.data.model

import com.google.gson.annotations.SerializedName
import com.kwiktrip.R
import kotlinx.coroutines.internal.i_2

/**
 * AppID defaults to a value taken from a string resource, so only eventName has to be passed.
 */
data class SalesForceEvent(
    @SerializedName("AppEventName") val eventName: String,
    @SerializedName("AppID") val appID: String = i_2.M0(R.string.sf_app_id),
)
