/*
 * A singleton voucher callback that ignores the model it receives.
 */
package com.pk.feature.rewards.brewers

object PreviewVouchersRedeemed3 : (GameVoucherMarkAsUsedModel) -> Unit {
    override fun invoke(it: GameVoucherMarkAsUsedModel) {
    }
}
