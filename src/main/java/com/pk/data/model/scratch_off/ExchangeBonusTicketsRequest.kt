package com.pk.data.model.scratch_off

import t2.b_2

/**
 * The key "BonusTicketCount" comes from b_2; the count is an Int with no range check here.
 */
data class ExchangeBonusTicketsRequest(
    @b_2("BonusTicketCount")
    var BonusTicketCount: Int
)
