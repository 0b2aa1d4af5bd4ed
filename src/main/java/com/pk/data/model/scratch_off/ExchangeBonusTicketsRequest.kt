package com.pk.data.model.scratch_off

import com.google.gson.annotations.SerializedName as b_2

/**
 * The key "BonusTicketCount" comes from b_2; the count is an Int with no range check here.
 */
data class ExchangeBonusTicketsRequest(
    @b_2("BonusTicketCount")
    var BonusTicketCount: Int
)
