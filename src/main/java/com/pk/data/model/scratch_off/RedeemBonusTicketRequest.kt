/*
 * Redeem request preset to one bonus ticket and no free tickets.
 */
package com.pk.data.model.scratch_off

class RedeemBonusTicketRequest : RedeemTicketRequest(
    freeTicketCount = 0,
    bonusTicketCount = 1
)
