package com.pk.feature.rewards.brewers

/**
 * A voucher the player marks as used (or back as unused) on the game dashboard.
 */
data class GameVoucherMarkAsUsedModel(
    val voucherId: Long,
    val offerId: Long,
    val isRedeemed: Boolean
)
