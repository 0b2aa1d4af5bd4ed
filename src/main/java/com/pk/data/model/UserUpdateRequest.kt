package com.pk.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field defaults to null, so a request only carries the values a caller sets.
 */
class UserUpdateRequest{
    @b_2("address1")
    var address1: String? = null
    @b_2("address2")
    var address2: String? = null
    @b_2("city")
    var city: String? = null
    @b_2("state")
    var state: String? = null
    @b_2("zip")
    var zip: String? = null
    @b_2("dotNumber")
    var dotNumber: Long? = null
    @b_2("phone")
    var phone: String? = null
    @b_2("phoneType")
    var phoneType: String? = null
    @b_2("IsSmsOptIn")
    var smsOptIn: Boolean? = null
    var companyName:String ?= null
    @b_2("driverType")
    var driverType: String? = null

}
