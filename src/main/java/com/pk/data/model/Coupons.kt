package com.pk.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The list is keyed "offers" in the payload, not "coupons"; it is nullable, so a null there
 * replaces the empty default and callers must check it.
 */
data class Coupons(
    @b_2("offers")
    var coupons: List<Coupon>? = emptyList()
) {
    /**
     * Every field has a default, so a missing key leaves an empty string, false or 0 rather than
     * null.
     */
    data class Coupon(
        @b_2("id")
        var id: String = "",
        @b_2("title")
        var title: String = "",
        @b_2("description")
        var description: String = "",
        @b_2("expiration")
        var expiration: String = "",
        @b_2("image")
        var image: String = "",
        @b_2("imageFormat")
        var imageFormat: String = "",
        @b_2("isSaved")
        var isSaved: Boolean = false,
        @b_2("isKwikTripGame")
        var isKwikTripGame: Boolean = false,
        @b_2("isVendorGame")
        var isVendorGame: Boolean = false,
        @b_2("isScratchOff")
        var isScratchOff: Boolean = false,
        @b_2("hasBalance")
        var hasBalance: Boolean = false,
        @b_2("storedValuePointBalance")
        var storedValuePointBalance: Int = 0
    )
}
