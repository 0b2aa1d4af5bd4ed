/*
 * Gson-mapped SMS and email enrollment flags; each stays null, not false, when unset.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

data class EnrolledNotifications(
    @SerializedName("isSmsEnrolled")
    val smsEnrolled: Boolean? = null,
    @SerializedName("isEmailEnrolled")
    val emailEnrolled: Boolean? = null
)
