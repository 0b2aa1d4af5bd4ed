/*
 * Gson-mapped model of an offers response: the JSON array under "offers" becomes a list of Coupon
 * entries, each carrying display text, an expiration string, an image reference with its format,
 * flags for saved state and game kinds, and a point balance.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

/**
 * The coupons property reads the "offers" key and is nullable despite its empty-list default, so
 * readers should treat null and empty alike.
 */
data class Coupons(
    @SerializedName("offers")
    var coupons: List<Coupon>? = emptyList()
) {
    /**
     * Every property has a default (empty string, false or zero), so a Coupon can be built with no
     * arguments.
     */
    data class Coupon(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("title")
        var title: String = "",
        @SerializedName("description")
        var description: String = "",
        @SerializedName("expiration")
        var expiration: String = "",
        @SerializedName("image")
        var image: String = "",
        @SerializedName("imageFormat")
        var imageFormat: String = "",
        @SerializedName("isSaved")
        var isSaved: Boolean = false,
        @SerializedName("isKwikTripGame")
        var isKwikTripGame: Boolean = false,
        @SerializedName("isVendorGame")
        var isVendorGame: Boolean = false,
        @SerializedName("isScratchOff")
        var isScratchOff: Boolean = false,
        @SerializedName("hasBalance")
        var hasBalance: Boolean = false,
        @SerializedName("storedValuePointBalance")
        var storedValuePointBalance: Int = 0
    )
}
