/*
 * A click handler that flips the shared checkbox state and reports the voucher's ids with the new
 * redeemed flag.
 */
package com.pk.feature.rewards.brewers

import androidx.compose.runtime.MutableState

import com.pk.shared.repository.games.BrewerVoucher

internal class VoucherCardRedeemClick(
    private val checkBox: MutableState<Boolean>,
    private val voucherRedeemed: (GameVoucherMarkAsUsedModel) -> Unit,
    private val voucherInfo: BrewerVoucher
) : () -> Unit {
    override fun invoke() {
        // Flipping the state first means isRedeemed sends the new value, so a box that was
        // unchecked reports true. This matches what the checkbox itself reports.
        checkBox.value = !checkBox.value
        voucherRedeemed(
            GameVoucherMarkAsUsedModel(
                voucherId = voucherInfo.voucherId,
                offerId = voucherInfo.offerId,
                isRedeemed = checkBox.value,
            )
        )
    }
}
