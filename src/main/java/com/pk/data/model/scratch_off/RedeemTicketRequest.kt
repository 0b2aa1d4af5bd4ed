/*
 * Base body for ticket redemption requests; Gson writes the counts under capitalized keys, and
 * subclasses only preset them.
 */
package com.pk.data.model.scratch_off

import com.google.gson.annotations.SerializedName

abstract class RedeemTicketRequest(
    @SerializedName("FreeTicketCount") var freeTicketCount: Int,
    @SerializedName("BonusTicketCount") var bonusTicketCount: Int
)
