/*
 * Draws a voucher's code text inside a row supplied by the caller. A primary voucher shows the
 * code in red with a trailing copy icon. Any other voucher shows it in dark charcoal with no icon.
 */
package com.pk.feature.rewards.brewers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.pk.R
import com.pk.shared.repository.games.BrewerVoucher
import com.pk.shared.theme.KTColors
import com.pk.shared.theme.KTTextStyles

internal class VoucherCardCodeContent(
    private val voucherInfo: BrewerVoucher,
    private val primary: Boolean
) :
    @Composable ((RowScope) -> Unit) {
    @Composable
    override fun invoke(row: RowScope) {
        // Text and Icon are emitted into the caller's row through its RowScope, so they sit side
        // by side there.
        with(row) {
            Text(
                voucherInfo.code,
                modifier = Modifier.padding(vertical = 8.dp),
                color = if (primary) KTColors.red else KTColors.darkCharcoal,
                style = KTTextStyles.bodyBold
            )

            // Only primary cards get the copy icon, just as VoucherCardCopyClick copies only for
            // primary vouchers. The empty content description gives the icon no spoken label.
            if (primary) {
                Icon(
                    painterResource(R.drawable.copy_icon),
                    "",
                    modifier = Modifier.padding(start = 10.dp)
                )
            }
        }
    }
}
