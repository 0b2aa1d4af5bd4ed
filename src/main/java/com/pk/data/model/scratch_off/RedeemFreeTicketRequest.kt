/*
 * Redeem request preset to one free ticket and no bonus tickets.
 */
package com.pk.data.model.scratch_off

class RedeemFreeTicketRequest : RedeemTicketRequest(
    freeTicketCount = 1,
    bonusTicketCount = 0
)
