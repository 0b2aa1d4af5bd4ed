/*
 * Gson event payload. AppID defaults to a string resource when no value is given.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName
import com.kwiktrip.R
import com.synevo.util.Res

data class SalesForceEvent(
    @SerializedName("AppEventName") val eventName: String,
    @SerializedName("AppID") val appID: String = Res.string(R.string.sf_app_id),
)
