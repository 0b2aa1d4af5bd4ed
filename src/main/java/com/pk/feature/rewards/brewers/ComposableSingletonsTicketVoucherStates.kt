/*
 * Supplies two cached composable lambdas, each typed with a RowScope receiver so it can fill a
 * button's content slot. One lays out a white, bold "Get Your Tickets" label next to an
 * external-link icon. The other shows a red caption whose whole "Instructions for Using Voucher"
 * phrase is underlined. Neither lambda reads its RowScope argument, so the hosting row decides how
 * the children are placed.
 */
@file:Suppress("TooManyFunctions","LongMethod")

package com.pk.feature.rewards.brewers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pk.R
import com.pk.shared.theme.KTColors
import com.pk.shared.theme.KTTextStyles

object TicketVoucherStatesSingletons {

    // Content of the "Get Your Tickets" button: label followed by an external-link icon
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1 = composableLambdaInstance(
        key = -196056865,
        tracked = false,
        block = @Composable { _: RowScope ->

            Text(
                text = "Get Your Tickets",
                modifier = Modifier.padding(top = 4.dp, end = 8.dp, bottom = 4.dp),
                color = KTColors.white,
                fontSize = 18.sp,
                style = KTTextStyles.bodyBold
            )
            // The label's 8 dp end padding is the gap before this 24 dp icon. With no tint
            // argument, Icon uses the current content colour, not the label's explicit white.
            Icon(
                painter = painterResource(id = R.drawable.open_in_new),
                contentDescription = "",
                modifier = Modifier
                    .size(24.dp)
            )
        }
    ) as @Composable RowScope.() -> Unit

    // Content of the voucher instructions text button, underlined
    @Suppress("UNCHECKED_CAST")
    internal val lambda_2 = composableLambdaInstance(
        key = 211746558,
        tracked = false,
        block = @Composable { _: RowScope ->

            Text(
                text = buildAnnotatedString {
                    // The appended text is exactly 30 characters long: "Instructions" is 12, the
                    // spaces and "for" bring it to 17, "Using" brings it to 23, and "Voucher"
                    // brings it to 30.
                    append("Instructions for Using Voucher")
                    // The span runs from 0 to 30, so it underlines the whole label. If the wording
                    // changes, end must change too; a longer label would leave its tail without an
                    // underline.
                    addStyle(
                        style = SpanStyle(
                            textDecoration = TextDecoration.Underline
                        ),
                        start = 0,
                        end = 30
                    )
                },
                color = KTColors.red,
                style = KTTextStyles.captionRegular
            )
        }
    ) as @Composable RowScope.() -> Unit
}
