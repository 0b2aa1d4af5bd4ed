package com.pk.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both flags stay null when the key is absent, which is distinct from false.
 */
data class EnrolledNotifications(
    @b_2("isSmsEnrolled")
    val smsEnrolled: Boolean? = null,
    @b_2("isEmailEnrolled")
    val emailEnrolled: Boolean? = null
)
