/*
 * Renders a red checkbox bound to caller-owned mutable state. Each change stores the new checked
 * value, then sends the voucher's ids and that value to the redeemed callback.
 */
package com.pk.feature.rewards.brewers

import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.pk.shared.repository.games.BrewerVoucher
import com.pk.shared.theme.KTColors

internal class VoucherCardCheckboxContent(
    private val checkBox: MutableState<Boolean>,
    private val voucherRedeemed: (GameVoucherMarkAsUsedModel) -> Unit,
    private val voucherInfo: BrewerVoucher
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The state is written before the model is built, so isRedeemed carries the new value. For
        // example, ticking an unchecked box reports true. Because the state is shared, the
        // caller's other readers see the change too.
        Checkbox(
            checked = checkBox.value,
            enabled = true,
            colors = CheckboxDefaults.colors(
                checkedColor = KTColors.red,
                disabledColor = KTColors.red
            ),
            onCheckedChange = {
                checkBox.value = it
                voucherRedeemed(
                    GameVoucherMarkAsUsedModel(
                        voucherId = voucherInfo.voucherId,
                        offerId = voucherInfo.offerId,
                        isRedeemed = checkBox.value
                    )
                )
            }
        )
    }
}
