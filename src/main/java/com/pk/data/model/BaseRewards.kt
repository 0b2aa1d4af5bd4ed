/*
 * Gson-mapped pair of integer reward values, each defaulting to 0 when absent.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

class BaseRewards {
    @SerializedName("fuelRewards")
    var fuelRewards: Int = 0

    @SerializedName("kwikCardDiscount")
    var kwikCardDiscount: Int = 0
}
