/*
 * Holds the profile fields for a user update request. Every field starts as null, and Gson reads
 * and writes each one under the JSON key named in its annotation.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

class UserUpdateRequest{
    @SerializedName("address1")
    var address1: String? = null
    @SerializedName("address2")
    var address2: String? = null
    @SerializedName("city")
    var city: String? = null
    @SerializedName("state")
    var state: String? = null
    @SerializedName("zip")
    var zip: String? = null
    @SerializedName("dotNumber")
    var dotNumber: Long? = null
    @SerializedName("phone")
    var phone: String? = null
    @SerializedName("phoneType")
    var phoneType: String? = null
    /**
     * The JSON key starts with a capital letter, unlike the other keys here.
     */
    @SerializedName("IsSmsOptIn")
    var smsOptIn: Boolean? = null
    /**
     * This field has no annotation, so Gson uses the property name companyName as its key.
     */
    var companyName:String ?= null
    @SerializedName("driverType")
    var driverType: String? = null

}
