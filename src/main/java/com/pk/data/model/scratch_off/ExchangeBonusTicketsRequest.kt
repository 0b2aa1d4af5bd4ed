package com.pk.data.model.scratch_off

import com.google.gson.annotations.SerializedName

/**
 * The key "BonusTicketCount" comes from SerializedName; the count is an Int with no range check here.
 */
data class ExchangeBonusTicketsRequest(
    @SerializedName("BonusTicketCount")
    var BonusTicketCount: Int
)
