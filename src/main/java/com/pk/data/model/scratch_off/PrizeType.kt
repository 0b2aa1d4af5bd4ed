/*
 * Maps JSON prize type keys to constants, each carrying a display label in value; only BONUS_VISIT
 * sets alternativeValue, and the others leave it empty.
 */
package com.pk.data.model.scratch_off

import com.google.gson.annotations.SerializedName

enum class PrizeType(val value: String, val alternativeValue: String = "") {
    @SerializedName("grandPrizeEntry")
    GRAND_PRIZE_ENTRY(value = "Extra Entries"),

    @SerializedName("bonusVisit")
    BONUS_VISIT(value = "Visits", alternativeValue = "Points"),

    @SerializedName("coupon")
    COUPON(value = "Coupon"),

    @SerializedName("none")
    NONE(value = "No Prize")
}
