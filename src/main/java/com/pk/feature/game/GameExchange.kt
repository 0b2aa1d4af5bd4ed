package com.pk.feature.game

import com.google.gson.annotations.SerializedName

/**
 * What a game's points exchange offers today: the exchanges made today (currentEntries) out of
 * max a day, and whether one is still being processed.
 */
data class GameExchange(
    @SerializedName("name") val name: String = "",
    @SerializedName("image") val image: String = "",
    @SerializedName("pointName") val pointName: String? = null,
    @SerializedName("isRedeemPending") val isRedeemPending: Boolean = false,
    @SerializedName("currentEntries") val currentEntries: Int = 0,
    @SerializedName("max") val max: Int = 0,
) {
    /** The voucher counts that [points] buy at 200 points each, within what is left today. */
    fun getVoucherEntries(points: Int): MutableList<Int> =
        (1..minOf(points / 200, max - currentEntries)).toMutableList()
}
